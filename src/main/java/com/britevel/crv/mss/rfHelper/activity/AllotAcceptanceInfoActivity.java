/*
 * Runs the acceptance screen for one transfer document. A code comes from one of three sources:
 * typed and confirmed with Enter, returned by the camera scanner activity, or posted as a
 * Bluetooth scanner event over EventBus. Every path calls queryByBusiGoodID, and the response goes
 * through SetShowingData, which fills the views and caches userQa and qaDate for the date watchers
 * and the save check. Saving re-queries the same code and only on a "Y" reply posts the entered
 * quantity, dates and batch through UpdateAllotAcceptanceDatas. A successful save clears the form
 * for the next good.
 */
package com.britevel.crv.mss.rfHelper.activity;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DirectGoodBean;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllotAcceptanceInfoActivity extends BaseActivity implements View.OnClickListener {
	// 条码输入框
	private EditText barcodeEt;
	/**
	 * Read-only views filled from the query response; goodIdTv holds the id the save request
	 * sends, which is not necessarily what was typed in barcodeEt.
	 */
	private TextView goodNameTv, goodIdTv, qaDaysTv, goodSpecTv, noHaveQtyTv, haveQtyTv, categoryTv;
	private EditText batchNoEt, productDateEt, inureDateEt, numEt;
	private ImageView clearBtn;
	private TextView saveTv;

	// 单号
	private String busiNo;
	private Context context;
	// 加载对话框
	private LoadingDialog loadingDialog;
	// 用户账号
	private String account;
	// 用户是否采用保质期，0不采用，1采用
	private int userQa;
	// 商品保质期（天）
	private int qaDate;
	// 蓝牙工具类
	private BTUtils btUtils;
	// 存储工具类
	private SharePreferencesUtils sharePreferencesUtils;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_acceptance_info);
		// Makes visible the shelf-life/spec, check-quantity, category and save sections of the
		// shared acceptance layout, which this screen needs.
		$(R.id.product_freshTime_spec).setVisibility(View.VISIBLE);
		$(R.id.product_checkNum).setVisibility(View.VISIBLE);
		$(R.id.product_category).setVisibility(View.VISIBLE);
		$(R.id.info_saveTv).setVisibility(View.VISIBLE);
		initTitleBar("rf");
		setMidTxt("调拨验收信息");
		initData();
		initListener();
	}

	private void initData() {
		context = AllotAcceptanceInfoActivity.this;
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		loadingDialog = createLoadingDialog(context, "loading...");
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);
		barcodeEt = $(R.id.product_barcodeEt);
		goodNameTv = $(R.id.product_goodNameTv);
		goodIdTv = $(R.id.product_goodIdTv);
		qaDaysTv = $(R.id.product_qaDaysTv);
		goodSpecTv = $(R.id.product_goodSpecTv);
		noHaveQtyTv = $(R.id.product_noHaveQtyTv);
		haveQtyTv = $(R.id.product_haveQtyTv);
		categoryTv = $(R.id.product_categoryTv);
		batchNoEt = $(R.id.product_batchNoEt);
		productDateEt = $(R.id.product_productDateEt);
		inureDateEt = $(R.id.product_inureDateEt);
		numEt = $(R.id.product_numEt);
		saveTv = $(R.id.info_saveTv);

		// Document number from the caller's "busiNo" extra; it is sent with every query and every
		// update request.
		busiNo = getIntent().getStringExtra("busiNo");
		account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
		// With dateNum 0, updateDateTv only seeds mYear, mMonth and mDay with today, which is
		// where the date picker dialog opens.
		dateNum = 0;
		updateDateTv();
		// 获取蓝牙工具类实例
		btUtils = BTUtils.getInstance();
		btUtils.setSmartLink(true);
		//注册事件单例
		EventBus.getDefault().register(this);
	}

	private void initListener() {
		clearBtn.setOnClickListener(this);
		$(R.id.product_scan_Iv).setOnClickListener(this);
		$(R.id.product_quert_Iv).setOnClickListener(this);
		$(R.id.product_clear_Iv).setOnClickListener(this);
		saveTv.setOnClickListener(this);

		productDateEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check on the other field's length stops the two watchers from driving each
				// other: once this writes the expiry, the expiry watcher sees a full production
				// date and does nothing. The result's dashes are stripped to keep the eight-digit
				// form.
				if (s.length() == 8 && inureDateEt.getText().length() != 8) {
					String date = CommonUtils.calculateDate(s.toString(), qaDate, true);
					if (TextUtils.isEmpty(date)) {
						ToastUtils.show(context, "请输入正确的日期格式");
						// Clearing re-enters this watcher with length 0, and the focus check below
						// then decides whether the expiry is cleared too.
						productDateEt.setText("");
					} else {
						inureDateEt.setText(date.replace("-", ""));
					}
				} else if (s.length() != 8 && productDateEt.isFocused()) {
					inureDateEt.setText("");
				}
			}
		});

		inureDateEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirror of the production-date watcher: passing false asks calculateDate to
				// derive the production date from a complete expiry date.
				if (s.length() == 8 && productDateEt.getText().length() != 8) {
					String date = CommonUtils.calculateDate(s.toString(), qaDate, false);
					if (TextUtils.isEmpty(date)) {
						ToastUtils.show(context, "请输入正确的日期格式");
						inureDateEt.setText("");
					} else {
						productDateEt.setText(date.replace("-", ""));
					}
				} else if (s.length() != 8 && inureDateEt.isFocused()) {
					productDateEt.setText("");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Read once for every button; only query and save use it.
		String bar = barcodeEt.getText().toString();
		switch (v.getId()) {
		case R.id.title_rightBtn:
			// Resets all views and the cached userQa and qaDate, then empties the barcode.
			SetShowingData(null, false);
			barcodeEt.setText("");
			break;
		case R.id.product_scan_Iv:
			Intent intent = new Intent(context, MipcaActivityCapture.class);
			// Request code 6 is matched again in onActivityResult.
			startActivityForResult(intent, 6);
			break;
		case R.id.product_quert_Iv:
			if (TextUtils.isEmpty(bar)) {
				ToastUtils.show(context, "请输入条码/编码");
				return;
			}
			// Clears the previous good first, so stale values are not left on screen if the query
			// fails.
			SetShowingData(null, false);
			queryByBusiGoodID(bar, false);
			break;
		case R.id.product_clear_Iv:
			productDateEt.setText("");
			inureDateEt.setText("");
			break;
		case R.id.info_saveTv:
			if (TextUtils.isEmpty(bar)) {
				ToastUtils.show(context, "请输入条码/编码");
				return;
			}
			// Checking the quantity before the query avoids a round trip for a bad number;
			// UpdateAllotAcceptanceDatas checks it again.
			if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
				ToastUtils.show(context, "请输入合法的数字");
				numEt.setText("");
				numEt.requestFocus();
				return;
			}
			// Save runs a fresh query with ifUpdate true. The update then uses the good id from
			// that response, while the batch and date fields keep what the user typed.
			queryByBusiGoodID(bar, true);
			break;
		}
	}

	/**
	 * MAIN thread mode lets the handler touch views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanResult(ScanResultBean model) {
		LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
		// Scan events refill the barcode and query it. Connect events update the BTUtils
		// connection flag for codes 1000 and 1001 and ignore any other code.
		if (model.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
			LogUtils.i("蓝牙设备扫码回调："+model.resultCode);
			LogUtils.i("蓝牙设备扫码结果回调："+model.result);
			SetShowingData(null, false);
			// 显示扫码结果
			if (!TextUtils.isEmpty(model.result)) {
				barcodeEt.setText(model.result);
				queryByBusiGoodID(model.result, false);
			}
		} else if(model.resultType == ScanResultBean.ResultType.CONNECT_TYPE){
			LogUtils.i("蓝牙设备连接回调："+model.resultCode);
			if(model.resultCode == 1000){
				//设备连接成功
				ToastUtils.show(context,"设备连接成功");
				btUtils.setConnectDevices(true);
			}else if(model.resultCode == 1001){
				//设备连接失败，重新选择设备
				ToastUtils.show(context,"设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6) {
			if (resultCode == RESULT_OK) {
				// The scanner activity returns the code under the "result" extra.
				Bundle bundle = data.getExtras();
				barcodeEt.setText(bundle.getString("result"));
				barcodeEt.setSelection(barcodeEt.getText().length());
				queryByBusiGoodID(bundle.getString("result"), false);
			}
		}
	}

	// 扫码枪扫描后回车触发查询
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() != KeyEvent.ACTION_UP) {// 避免重复监听，只在非松开事件时执行
				// Limited to the barcode field, so Enter in the quantity or date fields does not
				// start a query.
				if (barcodeEt.isFocused()) {
					String barCode = barcodeEt.getText().toString();
					if (!TextUtils.isEmpty(barCode))
						queryByBusiGoodID(barCode, false);
				}
			}
		}
		// The event is always passed on, so the focused view still receives the Enter key.
		return super.dispatchKeyEvent(event);
	}

	// 获取商品详细信息
	private void queryByBusiGoodID(String goodID, final boolean ifUpdate) {
		// Shown here and dismissed in both callbacks.
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("busiNo", busiNo);
		map.put("goodId", goodID);
		map.put("account", account);
		RequestInternet.requestPost(Constants.RequestUrl.ALLOT_ACCEPTANCE_QUERY_URL, map, new OnResponseListener() {

			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				LogUtils.i("调拨验收-验收查询：" + result);
				Type type = new TypeToken<DirectGoodBean>() {
				}.getType();
				DirectGoodBean bean = new Gson().fromJson(result, type);
				// "Y" marks success; any other flag shows the server's error message.
				if (TextUtils.equals(bean.flag, "Y")) {
					if (ifUpdate) {
						SetShowingData(bean, false);
						// Reads goodIdTv right after SetShowingData set it from bean.goodId.
						UpdateAllotAcceptanceDatas(goodIdTv.getText().toString());
					} else {
						SetShowingData(bean, true);
					}
				} else {
					ToastUtils.show(context, bean.error.message);
				}
			}

			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
				LogUtils.i(error);
			}
		});
	}

	private void UpdateAllotAcceptanceDatas(String goodID) {
		if (TextUtils.isEmpty(goodID)) {
			ToastUtils.show(context, "商品编码不能为空");
			return;
		}
		String productDate = productDateEt.getText().toString();
		String inureDate = inureDateEt.getText().toString();
		// When userQa is 1, both dates must pass CommonUtils.ifDate; a failure clears both and
		// refocuses the production date. When userQa is 0, the dates are sent as typed, even if
		// empty.
		if (userQa == 1 && (TextUtils.isEmpty(CommonUtils.ifDate(productDate)) || TextUtils.isEmpty(CommonUtils.ifDate(inureDate)))) {
			ToastUtils.show(context, "启用保质期管理商品必须录入正确的日期格式");
			productDateEt.setText("");
			inureDateEt.setText("");
			productDateEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
			ToastUtils.show(context, "请输入合法的数字");
			numEt.setText("");
			numEt.requestFocus();
			return;
		}
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("busiNo", busiNo);
		map.put("goodId", goodID);
		map.put("account", account);
		map.put("checkNumber", numEt.getText().toString());
		map.put("productDate", productDate);
		map.put("inureDate", inureDate);
		map.put("batchNo", batchNoEt.getText().toString());
		map.put("overCheck", "0");
		RequestInternet.requestPost(Constants.RequestUrl.ALLOT_ACCEPTANCE_UPDATE_URL, map, new OnResponseListener() {

			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				LogUtils.i("调拨验收-修改验收商品数量" + result);
				Type type = new TypeToken<BaseBean>() {
				}.getType();
				BaseBean bean = new Gson().fromJson(result, type);
				if (TextUtils.equals(bean.flag, "Y")) {
					ToastUtils.show(context, "保存成功");
					((ScrollView) $(R.id.accept_scrollView)).fullScroll(ScrollView.FOCUS_UP);
					SetShowingData(null, false);
					barcodeEt.setText("");
				} else {
					ToastUtils.show(context, bean.error.message);
				}
			}

			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
	}

	// 控件数据填充
	private void SetShowingData(DirectGoodBean bean, boolean ifFill) {
		// A null bean clears every field and zeroes userQa and qaDate, so the save check stops
		// requiring dates.
		if (bean == null) {
			userQa = 0;
			qaDate = 0;
			goodNameTv.setText("");
			goodIdTv.setText("");
			qaDaysTv.setText("");
			goodSpecTv.setText("");
			noHaveQtyTv.setText("");
			haveQtyTv.setText("");
			categoryTv.setText("");
			batchNoEt.setText("");
			productDateEt.setText("");
			inureDateEt.setText("");
			numEt.setText("");
			barcodeEt.requestFocus();
		} else {
			// Integer.parseInt throws NumberFormatException if the server sends a missing or
			// non-numeric userQa or qaDate.
			userQa = Integer.parseInt(bean.userQa);
			qaDate = Integer.parseInt(bean.qaDate);
			// Replaces whatever code was typed with the barcode returned by the server.
			barcodeEt.setText(bean.barcode);
			goodNameTv.setText(bean.goodName);
			goodIdTv.setText(bean.goodId);
			qaDaysTv.setText(bean.qaDate);
			goodSpecTv.setText(bean.goodSpec);
			noHaveQtyTv.setText(bean.noHaveQty);
			categoryTv.setText(bean.categoryId);
			haveQtyTv.setText(bean.haveQty);
			// ifFill is true only for plain lookups; during save the user's batch and dates stay.
			// An empty batch becomes "0". Setting the production date first can fire its watcher
			// and compute an expiry, which the next line then overwrites with the server's value.
			if (ifFill) {
				batchNoEt.setText(TextUtils.isEmpty(bean.batchNo) ? "0" : bean.batchNo);
				productDateEt.setText(bean.productDate.replace("-", ""));
				inureDateEt.setText(bean.inureDate.replace("-", ""));
			}
		}
	}

	// date
	private int mYear, mMonth, mDay;
	/**
	 * Selects the branch in updateDateTv: 0 seeds today's date, 1 writes the picked date into the
	 * date fields.
	 */
	private int dateNum;

	/**
	 * Builds "yyyy-MM-dd" from the fields, padding month and day to two digits. mMonth is 0-based
	 * as in Calendar, so mMonth 2 with mDay 5 gives "-03-05".
	 */
	private void updateDateTv() {
		String date = mYear + "-" + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-"
				+ (mDay < 10 ? ("0" + mDay) : mDay);
		switch (dateNum) {
		case 0:
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			date = mYear + "-" + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-"
					+ (mDay < 10 ? ("0" + mDay) : mDay);
			break;
		case 1:
			productDateEt.setText(date);
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = s.parse(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d);
				// Calendar.add rolls into the next month or year as needed; for example, day 28 of
				// a 30-day month plus 5 days gives day 3 of the next month.
				calendar.add(Calendar.DATE, qaDate);
				inureDateEt.setText(s.format(calendar.getTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is 0-based like Calendar.MONTH and is stored unchanged; the +1 is
			// applied only when formatting.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateTv();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 is the only dialog this screen creates; any other id gets null.
		switch (id) {
		case 1:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The activity keeps the created dialog for reuse, so each showing resets it to the
		// current mYear, mMonth and mDay.
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
}
