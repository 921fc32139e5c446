/*
 * Moves all stock from one shelf cell to another. The user fills a source and a target cell by
 * typing, with the camera scanner or with a Bluetooth scanner, then saves; the save posts the
 * account and both cells to the server. Camera scans come back through onActivityResult, keyed by
 * request code 6 for the source or 7 for the target. Bluetooth scans and connection events arrive
 * on the main thread through EventBus and fill whichever field has focus. A successful save clears
 * both fields and puts focus back on the source cell for the next move.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 整货位移库
 * */
public class AllStockMoveActivity extends BaseActivity implements OnClickListener {
	private ImageView clearBtn;
	private EditText fromCellEt;
	private EditText toCellEt;
	private TextView saveBtn;

	private Context context;
	private SharePreferencesUtils sharePreferencesUtils;
	/**
	 * Logged-in user name, read from preferences at start and sent with every save.
	 */
	private String account;
	private LoadingDialog loadingDialog;
	private BTUtils btUtils;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_allstockmove_layout);
		initData();
		initListener();
	}

	private void initData() {
		initTitleBar("rf");
		setMidTxt("整货位移库");
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);

		context = this;
		loadingDialog = createLoadingDialog(context, "Loading...");
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);

		fromCellEt = $(R.id.allStockMove_fromCell_et);
		toCellEt = $(R.id.allStockMove_toCell_et);
		saveBtn = $(R.id.allStockMove_saveBtn);

		// Both fields accept only the characters listed in the inputDigits string resource.
		fromCellEt.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.inputDigits)));
		toCellEt.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.inputDigits)));

		btUtils = BTUtils.getInstance();
		// Enables the Bluetooth helper's smart link setting; the EventBus registration below is
		// what delivers scanner results to onScanResult.
		btUtils.setSmartLink(true);
		EventBus.getDefault().register(this);
	}

	private void initListener() {
		$(R.id.title_rightBtn).setOnClickListener(this);
		$(R.id.allStockMove_fromCell_scanIv).setOnClickListener(this);
		$(R.id.allStockMove_toCell_scanIv).setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title clear button empties both cells without moving focus.
			case R.id.title_rightBtn:
				fromCellEt.setText("");
				toCellEt.setText("");
				break;
			case R.id.allStockMove_fromCell_scanIv:
				// Request code 6 tells onActivityResult to put the scan into the source cell; 7
				// targets the destination cell.
				startActivityForResult(new Intent(context , MipcaActivityCapture.class), 6);
				break;
			case R.id.allStockMove_toCell_scanIv:
				startActivityForResult(new Intent(context , MipcaActivityCapture.class), 7);
				break;
			case R.id.allStockMove_saveBtn:
				// An empty field stops the save with a toast and moves focus to that field; the
				// source is checked first.
				if(TextUtils.isEmpty(fromCellEt.getText().toString())){
					ToastUtils.show(context , "请输入来源货架");
					fromCellEt.requestFocus();
					return;
				}
				if(TextUtils.isEmpty(toCellEt.getText().toString())){
					ToastUtils.show(context , "请输入目的货架");
					toCellEt.requestFocus();
					return;
				}
				SaveMoveInfo();
				break;
		}
	}

	/**
	 * 保存货位信息
	 * */
	private void SaveMoveInfo(){
		// The loading dialog is dismissed in both the success and the error callback.
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("account", account);
		params.put("fromCellNo", fromCellEt.getText().toString());
		params.put("toCellNo", toCellEt.getText().toString());
		RequestInternet.requestPost(Constants.RequestUrl.MOVE_ALLSTOCKMOVE_SAVE_URL, params, new OnResponseListener() {
			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				LogUtils.i("整货位移库-保存：" + result);
				Type type = new TypeToken<BaseBean>() {}.getType();
				BaseBean baseBean = new Gson().fromJson(result, type);
				// Only flag Y counts as success; any other flag shows the server's error message.
				if(TextUtils.equals(baseBean.flag, "Y")){
					ToastUtils.show(context , "保存成功");
					fromCellEt.setText("");
					toCellEt.setText("");
					// Focus returns to the source cell so that the next Bluetooth scan fills it
					// first.
					fromCellEt.requestFocus();
				}else{
					ToastUtils.show(context , baseBean.error.message);
				}
			}

			@Override
			public void onError(String result) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
	}

	/** 获取扫码对象 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanResult(ScanResultBean mEvent) {
		LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
		if (mEvent.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
			LogUtils.i("蓝牙设备扫码回调：" + mEvent.resultCode);
			LogUtils.i("蓝牙设备扫码结果回调：" + mEvent.result);
			if (!TextUtils.isEmpty(mEvent.result)) {
				// A scan into the source cell moves focus to the target, so two scans in a row
				// fill source then target; if neither field has focus, the result is dropped.
				if(fromCellEt.isFocused()){
					fromCellEt.setText(mEvent.result);
					toCellEt.requestFocus();
				}else if(toCellEt.isFocused()){
					toCellEt.setText(mEvent.result);
				}
			}
		} else if (mEvent.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
			LogUtils.i("蓝牙设备连接回调：" + mEvent.resultCode);
			// Code 1000 means connected and 1001 means failed, as the toasts show; the helper's
			// connected flag is set to match.
			if (mEvent.resultCode == 1000) {
				ToastUtils.show(context, "设备连接成功");
				btUtils.setConnectDevices(true);
			} else if (mEvent.resultCode == 1001) {
				ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans are ignored; otherwise the scanned text is read from the extras under
		// the key result.
		if(resultCode==RESULT_OK){
			Bundle bundle = data.getExtras();
	       	String scanResult = bundle.getString("result");
	       	switch (requestCode) {
				case 6:
					fromCellEt.setText(scanResult);
					fromCellEt.requestFocus();
					// Puts the cursor after the scanned text.
					fromCellEt.setSelection(scanResult.length());
					break;
				case 7:
					toCellEt.setText(scanResult);
					toCellEt.requestFocus();
					toCellEt.setSelection(scanResult.length());
					break;
			}
		}
	}
}
