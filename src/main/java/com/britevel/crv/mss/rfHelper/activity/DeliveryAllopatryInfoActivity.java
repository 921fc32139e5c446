/*
 * Looks up one goods item on a return case and saves a quantity for it. The user types or scans a
 * barcode, and queryByCode posts it with the stored account and the order and case numbers from
 * the launching Intent. A reply with flag "Y" fills the detail fields through setShowingData.
 * saveInfo then posts the returned goods id with the typed quantity and clears the form on
 * success. The ifQuery flag links the two requests: it is set only after a successful query and
 * cleared by any change to the barcode text, so each save needs a fresh query for the barcode on
 * screen.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 异地退货 - 信息
 */
public class DeliveryAllopatryInfoActivity extends BaseActivity {

	@BindView(R.id.allop_barcodeEt) EditText barcodeEt;
	@BindView(R.id.allop_goodId) TextView goodId;
	@BindView(R.id.allop_goodName) TextView goodName;
	@BindView(R.id.allop_category) TextView category;
	@BindView(R.id.allop_spec) TextView spec;
	@BindView(R.id.allop_askQty) TextView askQty;
	@BindView(R.id.allop_confirmQty) TextView confirmQty;
	@BindView(R.id.allop_stockQty) TextView stockQty;
	@BindView(R.id.allop_caseQty) TextView caseQty;
	@BindView(R.id.allop_reason) TextView reason;
	@BindView(R.id.allop_qty) EditText qtyEt;

	/**
	 * True only between a successful query and the next change to the barcode text; the save
	 * button refuses to run while it is false.
	 */
	private boolean ifQuery = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_delivery_allop_info);
		ButterKnife.bind(this);
		initTitleBar("rf");
		setMidTxt("异地退货信息");
		titleRBtn.setVisibility(View.VISIBLE);

		// Any edit to the barcode, whether typed, scanned or set by code, invalidates the last
		// query, so a goods id from an old barcode is not saved against a new one.
		barcodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (ifQuery) {
					ifQuery = false;
				}
			}
		});
	}

	/**
	 * All four buttons share this handler through the activity's binding, and the view id picks
	 * the action.
	 */
	@OnClick({R.id.allop_barcode_query, R.id.allop_barcode_scan, R.id.allop_saveBtn, R.id.title_rightBtn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.allop_barcode_query:
				// Only a non-blank barcode is queried; queryByCode sends the trimmed text.
				if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
					ToastUtils.show(mContext, "请输入条码/编码");
					return;
				}
				queryByCode();
				break;
			case R.id.allop_barcode_scan:
				// Request code 6 is matched in onActivityResult to pick up the scanned code.
				Intent intent = new Intent(mContext, MipcaActivityCapture.class);
				startActivityForResult(intent, 6);
				break;
			case R.id.title_rightBtn:
				// Clearing the form also empties the barcode, which resets ifQuery through the
				// text watcher.
				setShowingData(null);
				break;
			case R.id.allop_saveBtn:
				// Two checks run before any request: first a successful query for the current
				// barcode, then a non-blank quantity. If the quantity is blank, the quantity field
				// gets focus.
				if (!ifQuery) {
					ToastUtils.show(mContext, "请先进行查询操作");
					return;
				}
				if (TextUtils.isEmpty(qtyEt.getText().toString().trim())) {
					ToastUtils.show(mContext, "数量不能为空");
					qtyEt.requestFocus();
					return;
				}
				saveInfo();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 6 with RESULT_OK. The scanned text goes into the barcode with
		// the cursor at its end, which clears ifQuery but does not start a query.
		if (requestCode == 6 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			barcodeEt.setText(bundle.getString("result"));
			barcodeEt.setSelection(barcodeEt.getText().length());
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Any Enter event other than key-up, such as key-down or a repeat, runs a query while the
		// barcode is focused and not empty. Unlike the query button, this check does not trim. The
		// event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
			String code = barcodeEt.getText().toString();
			if (barcodeEt.isFocused() && !TextUtils.isEmpty(code)) {
				queryByCode();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Given null, clears every field including the quantity and focuses the barcode. Given a
	 * reply, copies its keys into the fields and leaves the typed quantity alone. getString throws
	 * on a missing key, so fields set before that key keep their new values, later ones keep their
	 * old values, and a parse-error toast is shown.
	 */
	private void setShowingData(JSONObject object) {
		if (object == null) {
			barcodeEt.setText("");
			goodId.setText("");
			goodName.setText("");
			category.setText("");
			spec.setText("");
			askQty.setText("");
			confirmQty.setText("");
			stockQty.setText("");
			caseQty.setText("");
			reason.setText("");
			qtyEt.setText("");

			barcodeEt.requestFocus();
		} else {
			try {
				barcodeEt.setText(object.getString("barCode"));
				goodId.setText(object.getString("goodId"));
				goodName.setText(object.getString("goodName"));
				category.setText(object.getString("categoryId"));
				spec.setText(object.getString("goodSpec"));
				askQty.setText(CommonUtils.to2Float(object.getString("askQty")));
				confirmQty.setText(CommonUtils.to2Float(object.getString("confirmQty")));
				stockQty.setText(CommonUtils.to2Float(object.getString("stockQty")));
				caseQty.setText(CommonUtils.to2Float(object.getString("caseQty")));
				reason.setText(object.getString("reason"));
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(mContext, "解析错误");
			}
		}
	}

	private void queryByCode() {
		loadingDialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
		// orderNo and caseNo are read from the extras of the Intent that opened this screen.
		map.put("orderNo", getIntent().getStringExtra("orderNo"));
		map.put("caseNo", getIntent().getStringExtra("caseNo"));
		map.put("goodId", barcodeEt.getText().toString().trim());
		RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_ALLOT_QUERY_URL, map, new OnResponseListener() {
			@Override
			public void onSuccess(String data) {
				LogUtils.i("异地退货-商品查询：" + data);
				try {
					JSONObject object = new JSONObject(data);
					// ifQuery is set only after setShowingData because writing barCode into the
					// EditText fires the watcher, which clears the flag; in the other order saving
					// would stay blocked.
					if (object.getString("flag").equals("Y")) {
						setShowingData(object);
						ifQuery = true;
					} else {
						JSONObject errorObj = object.getJSONObject("error");
						ToastUtils.show(mContext, errorObj.getString("message"));
					}
				} catch (Exception e) {
					ToastUtils.show(mContext, "解析错误");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String info) {
				ToastUtils.show(mContext, info);
			}

			@Override
			public void onFinished() {
				loadingDialog.dismiss();
			}
		});
	}

	private void saveInfo() {
		loadingDialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
		map.put("orderNo", getIntent().getStringExtra("orderNo"));
		map.put("caseNo", getIntent().getStringExtra("caseNo"));
		// Sends the goods id shown from the last query reply rather than the barcode text, with
		// the trimmed quantity as rdartQty.
		map.put("goodId", goodId.getText().toString().trim());
		map.put("rdartQty", qtyEt.getText().toString().trim());
		RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_ALLOT_SAVE_URL, map, new OnResponseListener() {
			@Override
			public void onSuccess(String data) {
				LogUtils.i("异地退货-保存：" + data);
				try {
					JSONObject object = new JSONObject(data);
					if (object.getString("flag").equals("Y")) {
						// A successful save clears the form, which also resets ifQuery, ready for
						// the next barcode.
						setShowingData(null);
						ToastUtils.show(mContext, "保存成功");
					} else {
						JSONObject errorObj = object.getJSONObject("error");
						ToastUtils.show(mContext, errorObj.getString("message"));
					}
				} catch (Exception e) {
					ToastUtils.show(mContext, "解析错误");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String info) {
				ToastUtils.show(mContext, info);
			}

			@Override
			public void onFinished() {
				loadingDialog.dismiss();
			}
		});
	}

}
