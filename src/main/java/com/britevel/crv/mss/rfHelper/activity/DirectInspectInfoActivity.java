/*
 * Runs a review screen for direct-delivery inspection. A barcode is typed, scanned or sent with
 * Enter, queryByBusiGoodID fetches the item from the server, and SetShowingData fills the fields.
 * Saving runs the same query again with ifModified true, so the screen is refreshed from the
 * server before UpdateDirectAcceptDatas checks dates and quantity and SendRequestToSave posts
 * them. The fields userQa and qaDays are set by SetShowingData and read by the save checks and by
 * the two date watchers, which fill each date from the other. Each request shows loadingDialog and
 * each callback dismisses it.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DirectGoodBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 直送验收明细
 */
public class DirectInspectInfoActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private LoadingDialog loadingDialog;
	private SharePreferencesUtils sharePreferencesUtils;

	private ImageView clearBtn;
	private EditText barcodeEt;// 条码框
	private TextView goodNameTv;// 商品名称
	private TextView goodIdTv;// 商品id
	private TextView goodSpecTv;// 商品规格
	private TextView qaDaysTv;// 保质期
	private TextView reNumTv;
	private TextView noHaveQtyTv;
	private TextView haveQtyTv;
	private EditText batchNoEt;// 批次
	private EditText productDateEt;// 生产日期
	private EditText inureDateEt;// 有效期
	private EditText numEt;// 数量

	/**
	 * mMonth is zero-based, as Calendar.MONTH and DatePicker give it, so formatting adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Chooses the branch of updateDateTv: 0 loads today's date into mYear, mMonth and mDay, and 1
	 * writes the stored date into the date fields.
	 */
	private int dateNum;
	private String busiNum;// 业务流水号
	private String account;// 用户名
	/**
	 * A value of 1 makes both dates mandatory on save. Clearing the screen resets it to 0.
	 */
	private int userQa;// 判断商品是否是保质期商品
	/**
	 * Read from the server only when userQa is 1. Both watchers and updateDateTv add or subtract
	 * it as days.
	 */
	private int qaDays;// 保质期

	@Override
	protected void initView() {
		setContentView(R.layout.activity_direct_inspect_info);
		initTitleBar("rf");
		setMidTxt("直送验收复核");
		initData();
		initListener();
	}

	private void initData() {
		context = this;
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		loadingDialog = createLoadingDialog(context, "loading...");
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);
		barcodeEt = $(R.id.product_barcodeEt);
		goodNameTv = $(R.id.product_goodNameTv);
		goodIdTv = $(R.id.product_goodIdTv);
		goodSpecTv = $(R.id.product_goodSpecTv);
		qaDaysTv = $(R.id.product_qaDaysTv);
		reNumTv = $(R.id.product_reNumTv);
		noHaveQtyTv = $(R.id.product_noHaveQtyTv);
		haveQtyTv = $(R.id.product_haveQtyTv);
		batchNoEt = $(R.id.product_batchNoEt);
		productDateEt = $(R.id.product_productDateEt);
		inureDateEt = $(R.id.product_inureDateEt);
		numEt = $(R.id.product_numEt);
		// Places the cursor after any text the layout presets.
		barcodeEt.setSelection(barcodeEt.getText().length());
		batchNoEt.setSelection(batchNoEt.getText().length());
		numEt.setSelection(numEt.getText().length());

		Intent intent = getIntent();
		busiNum = intent.getStringExtra("busiNum");
		account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);

		// With dateNum 0 this fills mYear, mMonth and mDay with today, so a date dialog opens on
		// today.
		dateNum = 0;
		updateDateTv();
	}

	private void initListener() {
		clearBtn.setOnClickListener(this);
		$(R.id.product_scan_Iv).setOnClickListener(this);
		$(R.id.product_quert_Iv).setOnClickListener(this);
		$(R.id.product_clear_Iv).setOnClickListener(this);
		$(R.id.info_saveTv).setOnClickListener(this);

		// 生产日期监听
		productDateEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The expiry is derived only while it is not already a full 8 characters. This
				// check also stops the watchers from looping: when this branch fills the expiry,
				// the expiry watcher sees a complete production date and does nothing.
				if (s.length() == 8 && inureDateEt.getText().length() != 8) {
					// 传入生产日期（yyyyMMdd）和保质期天数
					String date = CommonUtils.calculateDate(s.toString(), qaDays, true);
					if (TextUtils.isEmpty(date)) {
						ToastUtils.show(context, "请输入正确的日期格式");
						productDateEt.setText("");
						return;
					}
					// calculateDate returns dashes, which are stripped to keep the 8-character
					// yyyyMMdd form.
					inureDateEt.setText(date.replace("-", ""));
				} else if (s.length() != 8 && productDateEt.isFocused()) {
					inureDateEt.setText("");
				}
			}
		});
		// 有效期监听
		inureDateEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the production-date watcher. Here the production date is worked back
				// from a complete expiry.
				if (s.length() == 8 && productDateEt.getText().length() != 8) {
					// 传入有效期（yyyyMMdd）和保质期天数
					String date = CommonUtils.calculateDate(s.toString(), qaDays, false);
					if (TextUtils.isEmpty(date)) {
						ToastUtils.show(context, "请输入正确的日期格式");
						inureDateEt.setText("");
						return;
					}
					productDateEt.setText(date.replace("-", ""));
				} else if (s.length() != 8 && inureDateEt.isFocused()) {
					productDateEt.setText("");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so the query and save cases use the text as typed.
		String barcode = barcodeEt.getText().toString();
		switch (v.getId()) {
			case R.id.title_rightBtn:
				// 清空
				SetShowingData(null, false);
				barcodeEt.setText("");
				break;
			case R.id.product_scan_Iv:
				// 扫描
				Intent intent = new Intent(context, MipcaActivityCapture.class);
				// Request code 6 must match the check in onActivityResult.
				startActivityForResult(intent, 6);
				break;
			case R.id.product_quert_Iv:
				// 查询
				if (TextUtils.isEmpty(barcode)) {
					ToastUtils.show(this, "请输入条码/编码");
					break;
				}
				// 先清空界面
				SetShowingData(null, false);

				queryByBusiGoodID(barcode, false);
				break;
			case R.id.product_clear_Iv:
				// 清空日期
				productDateEt.setText("");
				inureDateEt.setText("");
				break;
			case R.id.info_saveTv:
				// 保存
				if (TextUtils.isEmpty(barcode)) {
					ToastUtils.show(this, "请输入条码/编码");
					break;
				}
				// 检查数字合法性
				if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
					ToastUtils.show(context, "请输入合法的数字");
					numEt.setText("");
					numEt.requestFocus();
					break;
				}
				// 下一步操作
				queryByBusiGoodID(barcode, true);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The scanner returns the code in the "result" extra. It is queried at once for
			// display only.
			barcodeEt.setText(bundle.getString("result"));
			queryByBusiGoodID(bundle.getString("result"), false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any Enter event that is not ACTION_UP triggers the query. The event still reaches super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
			if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcodeEt.getText().toString())) {
				queryByBusiGoodID(barcodeEt.getText().toString(), false);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 根据商品id获得商品
	private void queryByBusiGoodID(String goodID, final boolean ifModified) {
		loadingDialog.show();
		String url = Constants.RequestUrl.DIRECT_ACCEPTANCE_QUERYGOOD_URL;
		Map<String, String> map = new HashMap<>();
		map.put("busiNo", busiNum);
		map.put("goodId", goodID);
		map.put("account", account);
		map.put("importType", "5");
		RequestInternet.requestPost(url, map, new OnResponseListener() {

			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				LogUtils.i("直送验收复核-验收复核查询：" + response);
				Type responseType = new TypeToken<DirectGoodBean>() {
				}.getType();
				DirectGoodBean directGoodBean = new Gson().fromJson(response, responseType);
				// A flag of "Y" means success. Any other flag shows error.message from the
				// response.
				if (TextUtils.equals(directGoodBean.flag, "Y")) {
					if (ifModified) {
						// 根据后台状态更新数据，自动填完信息并完成
						SetShowingData(directGoodBean, false);
						// The item id comes from goodIdTv, which SetShowingData has just filled
						// from the server, and not from the typed barcode.
						UpdateDirectAcceptDatas(goodIdTv.getText().toString());
					} else {
						// 刷新界面
						SetShowingData(directGoodBean, true);
					}
				} else {
					ToastUtils.show(context, directGoodBean.error.message);
				}
			}

			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
	}

	// 提交修改
	private void UpdateDirectAcceptDatas(String goodID) {
		if (TextUtils.isEmpty(goodID)) {
			ToastUtils.show(context, "商品编码不能为空");
			return;
		}
		String productDate = productDateEt.getText().toString();
		String inureDate = inureDateEt.getText().toString();

		// 检查生产日期和有效期合法性
		if(userQa == 1 && (TextUtils.isEmpty(CommonUtils.ifDate(productDate)) || TextUtils.isEmpty(CommonUtils.ifDate(inureDate)))){
				ToastUtils.show(context, "启用保质期管理商品必须录入正确的日期格式");
				productDateEt.setText("");
				inureDateEt.setText("");
				productDateEt.requestFocus();
				return;
		}

		// 检查数字合法性
		if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
			ToastUtils.show(context, "请输入合法的数字");
			numEt.setText("");
			numEt.requestFocus();
			return;
		}

		// Dismissed by either callback in SendRequestToSave.
		loadingDialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("busiNo", busiNum);
		map.put("overCheck", "0");
		map.put("goodId", goodID);
		map.put("productDate", productDate);
		map.put("inureDate", inureDate);
		map.put("account", account);
		map.put("checkType", "1");
		map.put("batchNo", batchNoEt.getText().toString());
		map.put("checkNumber", numEt.getText().toString());
		map.put("empowerID", "");
		map.put("importType", "5");

		SendRequestToSave(map);
	}

	private void SendRequestToSave(Map<String, String> map) {
		RequestInternet.requestPost(Constants.RequestUrl.DIRECT_ACCEPTANCE_update_URL, map, new OnResponseListener() {

			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				LogUtils.i("验收复核-修改验收复核商品数量" + response);
				Type responseType = new TypeToken<BaseBean>() {
				}.getType();
				BaseBean baseBean = new Gson().fromJson(response, responseType);
				// On success the screen is cleared and focus goes back to the barcode field, ready
				// for the next item.
				if (TextUtils.equals(baseBean.flag, "Y")) {
					ToastUtils.show(context, "保存成功");
					SetShowingData(null, false);
					barcodeEt.setText("");
					barcodeEt.requestFocus();
				} else {
					ToastUtils.show(context, baseBean.error.message);
				}
			}

			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
				LogUtils.i("error:" + error);
			}
		});
	}

	// 刷新界面
	private void SetShowingData(DirectGoodBean data, boolean isQuery) {
		// With null, every field is blanked and userQa and qaDays return to 0.
		if (data == null) {
			userQa = 0;
			qaDays = 0;
			goodNameTv.setText("");
			goodIdTv.setText("");
			goodSpecTv.setText("");
			qaDaysTv.setText("");
			reNumTv.setText("");
			noHaveQtyTv.setText("");
			haveQtyTv.setText("");
			batchNoEt.setText("");
			productDateEt.setText("");
			inureDateEt.setText("");
			numEt.setText("");
			barcodeEt.requestFocus();
		} else {
			// userQa arrives as a string. qaDays is parsed only for items with userQa 1.
			userQa = Integer.parseInt(data.userQa);
			if (userQa == 1) {
				qaDays = Integer.parseInt(data.qaDays);
			}
			barcodeEt.setText(data.barcode);
			goodNameTv.setText(data.goodName);
			goodIdTv.setText(data.goodId);
			// goodSpec is split into two parts: text up to one character before "复" becomes the
			// spec, and text after the full-width colon goes to reNumTv. For "12x1 复核：3", index1
			// is 5, so the spec shows "12x1", and reNumTv shows "3".
			int index1 = data.goodSpec.indexOf("复");
			int index2 = data.goodSpec.indexOf("：");
			goodSpecTv.setText(data.goodSpec.substring(0, index1 - 1));
			qaDaysTv.setText("" + data.qaDays);
			reNumTv.setText(data.goodSpec.substring(index2 + 1));
			noHaveQtyTv.setText(data.noHaveQty);
			haveQtyTv.setText(data.haveQty);
			// 查询时填入批次和日期
			if (isQuery) {
				// An empty batch shows as "0". Dashes are removed to match the watchers'
				// 8-character form. When the production date is set, its watcher may compute an
				// expiry, but the next line then writes the server's expiry over it.
				batchNoEt.setText(TextUtils.isEmpty(data.batchNo) ? "0" : data.batchNo);
				productDateEt.setText(data.productDate.replace("-", ""));
				inureDateEt.setText(data.inureDate.replace("-", ""));
			}
		}
	}

	// 更新时间
	private void updateDateTv() {
		// Built from the stored fields before the switch. Case 0 rebuilds it after loading today's
		// date.
		String dateStr = mYear + "-" + (((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-"
				+ ((mDay < 10) ? ("0" + mDay) : mDay);
		switch (dateNum) {
			case 0:
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				dateStr = mYear + "-" + (((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-"
						+ ((mDay < 10) ? ("0" + mDay) : mDay);
				break;
			case 1:
				// Writes the dashed yyyy-MM-dd text and sets the expiry by adding qaDays days
				// through Calendar.
				productDateEt.setText(dateStr);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date d = sdf.parse(dateStr);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(d);
					calendar.add(Calendar.DAY_OF_MONTH, qaDays);
					inureDateEt.setText(sdf.format(calendar.getTime()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Stores the picked date, then lets updateDateTv act on it according to dateNum.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			mYear = year;
			mMonth = month;
			mDay = dayOfMonth;
			updateDateTv();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				break;
			case 1:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 1:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
		}
	}

}
