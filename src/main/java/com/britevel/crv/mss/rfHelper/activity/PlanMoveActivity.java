/*
 * Drives a planned stock-move screen where an order number is typed or scanned and then either
 * started or approved on the server. Starting sends a GET request and, when the reply's flag is
 * "Y", opens PlanMoveInfoActivity with the number. Approving asks for confirmation first, then
 * sends a POST and clears the field on success. The number can arrive from the camera scanner,
 * returned through onActivityResult with request code 6, or from a Bluetooth scanner as an
 * EventBus ScanResultBean; that event also reports device connection results. EventBus
 * registration is toggled in onResume and onPause, so events reach this screen only while it is in
 * the foreground.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanMoveActivity extends BaseActivity implements View.OnClickListener
{
	private EditText busiNoEt;
	private ImageView clearBtn;
	private Context context;
	private BTUtils btUtils;
	private SharePreferencesUtils sharePreferencesUtils;
	private LoadingDialog loadingDialog;
	/**
	 * Stored username, read once at setup and sent as the "account" parameter with both requests.
	 */
	private String account;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_planmove_layout);
		initTitleBar("rf");
		setMidTxt("计划移库");
		// initData must run before initListener because it assigns clearBtn, which initListener
		// attaches a listener to.
		initData();
		initListener();
	}

	private void initData() {
		context = this;
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);
		loadingDialog = createLoadingDialog(this, "loading...");
        busiNoEt = $(R.id.planMove_busiNo);
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        // Registered here at creation; the isRegistered guard in onResume keeps the later call
        // from registering twice, which EventBus rejects with an exception.
        EventBus.getDefault().register(this);
	}

	private void initListener() {
		clearBtn.setOnClickListener(this);
		$(R.id.planMove_scanIv).setOnClickListener(this);
		$(R.id.planMove_confirmTv).setOnClickListener(this);
		$(R.id.planMove_checkTv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once for every button; the clear button ignores it and the scan button replaces it
		// later.
		final String busiNo = busiNoEt.getText().toString();
		switch (v.getId()) {
		case R.id.title_rightBtn:
			busiNoEt.setText("");
			break;
		case R.id.planMove_confirmTv:
			// Only an empty string is rejected, so a value made only of spaces is still sent.
			if (!TextUtils.isEmpty(busiNo)) {
				StartConfirmBybusiNo(busiNo);
			}else {
				ToastUtils.show(this, "请输入单号");
			}
			break;
		case R.id.planMove_checkTv:
			if (!TextUtils.isEmpty(busiNo)) {
				CheckBybusiNo(busiNo);
			}else {
				ToastUtils.show(this, "请输入单号");
			}
			break;
		case R.id.planMove_scanIv:
			Intent intent = new Intent(context, MipcaActivityCapture.class);
			// Request code 6 must match the case in onActivityResult, or the scanned text is
			// dropped.
			startActivityForResult(intent, 6);
		default:
			break;
		}
	}
	
	private void StartConfirmBybusiNo(final String busiNo){
		// The loading dialog stays up until one of the two callbacks dismisses it, and each path
		// dismisses it.
		loadingDialog.show();
		Map<String, String> params = new HashMap<>();
		params.put("orderNo", busiNo);
		params.put("account", account);
		RequestInternet.requestGet(Constants.RequestUrl.MOVE_PLANMOVE_START_URL, params, new OnResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				LogUtils.i("计划移库-开始校验单号"+result);
				Type type = new TypeToken<BaseBean>(){}.getType();
				BaseBean baseBean = new Gson().fromJson(result, type);
				// Success requires a flag of exactly "Y". Gson returns null for an empty body, and
				// that falls through to the error toast.
				if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")) {
					Intent intent = new Intent(context, PlanMoveInfoActivity.class);
					intent.putExtra("busiNo", busiNo);
					startActivity(intent);
				}else {
					// Prefers the server's error message and uses a generic text when the body or
					// its error object is missing.
					ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
				}
			}

			
			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
		
	}
	
	private void CheckBybusiNo(final String busiNo){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认审核？");
		// The negative button does nothing extra; the dialog closes on its own and no request is
		// sent.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadingDialog.show();
				Map<String, String> params = new HashMap<>();
				params.put("orderNo", busiNo);
				params.put("account", account);
				// Approval uses POST, while starting uses GET; both send the same two parameters.
				RequestInternet.requestPost(Constants.RequestUrl.MOVE_PLANMOVE_CHECK_URL, params, new OnResponseListener() {
					
					@Override
					public void onSuccess(String result) {
						loadingDialog.dismiss();
						LogUtils.i("计划移库-审核"+result);
						Type type = new TypeToken<BaseBean>(){}.getType();
						BaseBean baseBean = new Gson().fromJson(result, type);
						if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")) {
							ToastUtils.show(context, "审核成功");
							// Clearing the field after approval leaves it empty for the next
							// order.
							busiNoEt.setText("");
						}else {
							ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
						}
						
					}

					@Override
					public void onError(String error) {
						loadingDialog.dismiss();
						ToastUtils.show(context, "请求错误");
					}
				});
			}
		});
		builder.create().show();
	}
	
	/**
	 * Delivered on the main thread, so the views and toasts can be updated directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean)
    {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // A scan result overwrites whatever is in the field, unlike the camera path it does not
        // move the cursor.
        if (scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE)
        {
            LogUtils.i("蓝牙设备扫码回调：" + scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + scanResultBean.result);
            busiNoEt.setText(scanResultBean.result);
        }else if (scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE)
        {
            LogUtils.i("蓝牙设备连接回调：" + scanResultBean.resultCode);
            // Code 1000 is treated as connected and 1001 as failed; any other code is only logged.
            if (scanResultBean.resultCode == 1000) {
            	ToastUtils.show(context, "设备连接成功");
            	btUtils.setConnectDevices(true);
			}else if (scanResultBean.resultCode == 1001) {
				ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// Puts the returned "result" extra in the field and moves the cursor to its end so
				// further typing appends.
				busiNoEt.setText(bundle.getString("result"));
				busiNoEt.setSelection(busiNoEt.getText().length());
			}
			break;

		default:
			break;
		}
	}
	
	@Override
    public void onResume()
    {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregistering while paused stops scanner events from filling this field while another
        // screen, such as the info or camera screen, is on top.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }
}
