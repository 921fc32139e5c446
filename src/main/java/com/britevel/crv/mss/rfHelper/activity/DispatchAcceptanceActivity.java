/*
 * Takes a business number from the user, who can type it, scan it with the camera (request code 6)
 * or send it from a Bluetooth scanner through EventBus. The number goes with the stored account to
 * one of three POST endpoints. onClick reads the field, upper-cases it and sends it to the
 * container-count lookup, the review or the info lookup. Each request shows the loading dialog
 * first and dismisses it in both callbacks. The container lookup opens a dialog that can pass the
 * number on to DispatchAcceptanceOptionActivity, and the info lookup fills the shared full-screen
 * popup. EventBus registration is dropped in onPause and restored in onResume.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.AcceptanceGainInfoBean;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DispatchContainerBean;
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

/**
 * 配送验收
 */
public class DispatchAcceptanceActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private SharePreferencesUtils sharePreferencesUtils;
	private LoadingDialog loadingDialog;
	private EditText busiNumEt;
	private ImageView clearBtn;
	/**
	 * Created once in initData and reused by every info lookup, so each lookup rewrites the same
	 * popup views instead of building new ones.
	 */
	private PopupWindow mPopupWindow;
	private View popupView;
	private BTUtils btUtils;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_acceptance_status);
		initTitleBar("rf");
		setMidTxt("配送验收");

		// initData must run before initListener, because the listeners are attached to clearBtn
		// and popupView, which initData sets up.
		initData();
		initListener();
	}

	private void initData() {
		context = this;
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		loadingDialog = createLoadingDialog(context, "loading...");
		busiNumEt = $(R.id.accept_busiNum);
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);
		// Inflated with no parent, and kept so that the popup's buttons and text views are found
		// through popupView and not through the activity layout.
		popupView = getLayoutInflater().inflate(
				R.layout.common_acceptance_popwindow, null);
		// MATCH_PARENT in both directions makes the popup cover the screen. initListener registers
		// popupView itself as a click target, so a tap on the backdrop closes it.
		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		btUtils = BTUtils.getInstance();
		btUtils.setSmartLink(true);
		// Registering here lets scanner events arrive before the first onResume. The isRegistered
		// check in onResume then avoids a second registration, which EventBus would reject.
		EventBus.getDefault().register(this);
	}

	private void initListener() {
		clearBtn.setOnClickListener(this);
		$(R.id.accept_scanIv).setOnClickListener(this);
		$(R.id.accept_confirmTv).setOnClickListener(this);
		$(R.id.accept_checkTv).setOnClickListener(this);
		$(R.id.accept_gainInfoTv).setOnClickListener(this);
		popupView.findViewById(R.id.popWindow_confirmTv).setOnClickListener(
				this);
		popupView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The field is read and upper-cased on every click, even for the clear and scan buttons,
		// so all three request branches send the same normalized value; for example "ab12" is sent
		// as "AB12".
		String busiNum = busiNumEt.getText().toString().toUpperCase();
		String account = sharePreferencesUtils.getStringValue(context,
				Constants.SPSaveKey.USERNAME_KEY);

		switch (v.getId()) {
		case R.id.title_rightBtn:
			busiNumEt.setText("");
			break;
		case R.id.accept_scanIv:
			//扫一扫
			Intent intent = new Intent(context, MipcaActivityCapture.class);
			// Request code 6 is the only one onActivityResult handles, so the scan result reaches
			// the field only through that branch.
			startActivityForResult(intent, 6);
			break;
		case R.id.accept_confirmTv:
			// TextUtils.isEmpty checks only for null or zero length, so a number made only of
			// spaces passes this check and is sent.
			if (TextUtils.isEmpty(busiNum)) {
				ToastUtils.show(DispatchAcceptanceActivity.this, "请输入单号");
			} else {
				GainContainerNumByBusiNum(busiNum, account);
			}
			break;
		case R.id.accept_checkTv:
			if (TextUtils.isEmpty(busiNum)) {
				ToastUtils.show(DispatchAcceptanceActivity.this, "请输入单号");
			} else {
				CheckDispatchByBusiNum(busiNum, account);
			}
			break;
		case R.id.accept_gainInfoTv:
			if (TextUtils.isEmpty(busiNum)) {
				ToastUtils.show(DispatchAcceptanceActivity.this, "请输入单号");
			} else {
				// The clicked button is passed along as the anchor that the info popup is shown
				// against.
				GainInfoByBusiNum(busiNum, account, v);
			}
			break;
		case R.id.popWindow_confirmTv:
		// The popup's confirm button and a tap on the popup's root view both just dismiss the
		// popup.
		case R.id.common_acceptance_popWindow:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 蓝牙扫描监听
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onScanResult(ScanResultBean event){
		LogUtils.i("GoodsQueryActivity --->> onEventMainThread");

		// A scan event replaces the field text. A connect event with code 1000 or 1001 sets
		// BTUtils' connected state to true or false, and any other connect code is only logged.
		if(event.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE){
			LogUtils.i("蓝牙设备扫码回调："+event.resultCode);
			LogUtils.i("蓝牙设备扫码结果回调："+event.result);
			
			busiNumEt.setText(event.result);
		}
		else if(event.resultType == ScanResultBean.ResultType.CONNECT_TYPE){
			LogUtils.i("蓝牙设备连接回调："+event.resultCode);
			
			if(event.resultCode == 1000){
				ToastUtils.show(context, "设备连接成功");
				btUtils.setConnectDevices(true);
			}
			else if(event.resultCode == 1001){
				ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed scan leaves the field unchanged, because only RESULT_OK is
		// handled.
		if (requestCode == 6) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				busiNumEt.setText(result);
				// Moves the cursor after the scanned text, so anything typed next is appended to
				// it.
				busiNumEt.setSelection(busiNumEt.getText().length());
			}
		}
	}

	/**
	 * 获得配送容器数
	 */
	private void GainContainerNumByBusiNum(final String busiNum,
			final String account) {
		// The loading dialog stays up until either callback runs, and each callback dismisses it
		// before anything else.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("busiNo", busiNum);
		params.put("account", account);
		RequestInternet.requestPost(Constants.RequestUrl.DISPATCH_ACCEPTANCE_GAINCONTAINERNUM_URL, params,
				new OnResponseListener() {
					@Override
					public void onSuccess(String response) {
						loadingDialog.dismiss();
						LogUtils.i("配送验收-获得容器数: " + response);

						Type type = new TypeToken<DispatchContainerBean>() {
						}.getType();
						DispatchContainerBean containerInfo = new Gson()
								.fromJson(response, type);
						// A flag of "Y" marks success. Any other flag shows the server's error
						// message if the response holds one, and otherwise the generic "请求错误".
						if (TextUtils.equals(containerInfo.flag, "Y")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							// The count goes into a two-button dialog. Cancel just closes it;
							// confirm moves on to the per-container option screen.
							builder.setMessage("容器数：" + containerInfo.containerNumber);
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Passes the upper-cased number under the "busiNum"
											// extra, the same value that was sent to the server.
											Intent intent = new Intent(context,
													DispatchAcceptanceOptionActivity.class);
											intent.putExtra("busiNum", busiNum);
											startActivity(intent);
										}
									});
							builder.create().show();
						} else {
							ToastUtils.show(context, containerInfo != null && containerInfo.error != null ? containerInfo.error.message : "请求错误");
						}
					}

					@Override
					public void onError(String response) {
						loadingDialog.dismiss();
						ToastUtils.show(context, "请求错误");
					}
				});
	}

	/**
	 * 配送验收-审核
	 */
	private void CheckDispatchByBusiNum(final String busiNum,
			final String account) {
		// The review needs confirmation: no request is sent until "确定" is pressed, and the empty
		// negative handler only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认审核？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The loading dialog appears only after confirmation, so cancelling leaves the
				// screen untouched.
				loadingDialog.show();
				Map<String, String> params = new HashMap<String, String>();
				params.put("busiNo", busiNum);
				params.put("account", account);
				RequestInternet.requestPost(Constants.RequestUrl.DISPATCH_ACCEPTANCE_CHECK_URL, params,
						new OnResponseListener() {
							@Override
							public void onSuccess(String response) {
								loadingDialog.dismiss();
								LogUtils.i("配送验收-审核: " + response);

								Type type = new TypeToken<BaseBean>() {
								}.getType();
								BaseBean baseBean = new Gson().fromJson(
										response, type);
								// This success check tests for a null bean before reading flag;
								// otherwise it applies the same "Y" rule and error-message
								// fallback as the container lookup.
								if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")) {
									ToastUtils.show(context, "审核成功");
								} else {
									ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
								}
							}

							@Override
							public void onError(String response) {
								loadingDialog.dismiss();
								ToastUtils.show(context, "请求错误");
							}
						});
			}
		});
		builder.create().show();
	}

	/**
	 * 配送验收-获取验收信息
	 */
	private void GainInfoByBusiNum(String busiNum, String account,
			final View anchorView) {
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("busiNo", busiNum);
		params.put("account", account);
		RequestInternet.requestPost(Constants.RequestUrl.DISPATCH_ACCEPTANCE_GAININFO_URL, params,
				new OnResponseListener() {
					@Override
					public void onSuccess(String response) {
						loadingDialog.dismiss();
						LogUtils.i("配送验收-获取验收信息: " + response);

						// The popup opens in its SKU-only state, with the detail layout hidden,
						// before the response is parsed. So when the flag is not "Y" it stays open
						// in that state, behind the error toast.
						mPopupWindow.showAsDropDown($(R.id.title));
						mPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM,
								0, 0);

						popupView.findViewById(R.id.confirmWindow)
								.setVisibility(View.GONE);
						popupView.findViewById(R.id.gainInfoWindow_SKU)
								.setVisibility(View.VISIBLE);
						popupView.findViewById(R.id.gainInfoWindow_layout)
								.setVisibility(View.GONE);
						Type type = new TypeToken<AcceptanceGainInfoBean>() {
						}.getType();
						AcceptanceGainInfoBean infoBean = new Gson().fromJson(
								response, type);
						// On success the detail layout is shown as well, and the six summary views
						// are filled from the bean's fields of the same names.
						if (TextUtils.equals(infoBean.flag, "Y")) {
							mPopupWindow.showAsDropDown($(R.id.title));
							mPopupWindow.showAtLocation(anchorView,
									Gravity.BOTTOM, 0, 0);

							popupView.findViewById(R.id.confirmWindow)
									.setVisibility(View.GONE);
							popupView.findViewById(R.id.gainInfoWindow_SKU)
									.setVisibility(View.VISIBLE);
							popupView.findViewById(R.id.gainInfoWindow_layout)
									.setVisibility(View.VISIBLE);
							// Each view is looked up in popupView, because these ids belong to the
							// popup layout and not to the activity layout.
							TextView skuNum = (TextView) popupView
									.findViewById(R.id.popWindow_skuNum);// SKU数量
							TextView checkSkuNum = (TextView) popupView
									.findViewById(R.id.popWindow_checkSkuNum);// 验货SKU数量
							TextView sumPQty = (TextView) popupView
									.findViewById(R.id.popWindow_sumPQty);
							TextView sumCQty = (TextView) popupView
									.findViewById(R.id.popWindow_sumCQty);
							TextView sumQty = (TextView) popupView
									.findViewById(R.id.popWindow_sumQty);
							TextView allAmount = (TextView) popupView
									.findViewById(R.id.popWindow_allAmount);

							skuNum.setText(infoBean.skuNum);
							checkSkuNum.setText(infoBean.checkSkuNum);
							sumPQty.setText(infoBean.sumPQty);
							sumCQty.setText(infoBean.sumCQty);
							sumQty.setText(infoBean.sumQty);
							allAmount.setText(infoBean.allAmount);
						} else {
							ToastUtils.show(context, infoBean != null && infoBean.error != null ? infoBean.error.message : "请求错误");
						}
					}

					@Override
					public void onError(String response) {
						loadingDialog.dismiss();
						ToastUtils.show(context, "请求错误");
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers when the screen returns, for example from the camera or the option screen,
		// after onPause unregistered it.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// While another activity is on top, no Bluetooth scan or connect events are delivered
		// here, so its field is not overwritten in the background.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
}
