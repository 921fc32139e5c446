/*
 * Container-selection step of dispatch acceptance. The user enters a container number by typing,
 * by the camera scanner, by a Bluetooth scanner whose results arrive as EventBus events, or by a
 * scan gun's Enter key. checkContainer then forwards it, together with the order number from the
 * starting intent, to DispatchContainerCheckActivity. The activity subscribes to EventBus in
 * initData, unsubscribes on pause and subscribes again on resume, so it gets no Bluetooth results
 * while paused.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送验收-选择容器
 */
public class DispatchAcceptanceOptionActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds this activity itself, set in initData and used for toasts and intents.
	 */
	private Context context;
	private EditText containerEt;
	private ImageView clearBtn;
	/**
	 * The BTUtils instance from getInstance; initData turns smart link on, and connection events
	 * record their state on it.
	 */
	private BTUtils btUtils;
	// 单号
	private String busiNum;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_dispatch_acceptance_option);
		initTitleBar("rf");
		setMidTxt("配送验收");

		initData();
		initListener();
	}

	private void initData() {
		context = this;
		// The order number arrives under the key busiNum, but checkContainer forwards it under the
		// key busiNo.
		busiNum = getIntent().getStringExtra("busiNum");
		containerEt = $(R.id.option_containerNo);
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);
		btUtils = BTUtils.getInstance();
		btUtils.setSmartLink(true);
		EventBus.getDefault().register(this);
	}

	private void initListener() {
		clearBtn.setOnClickListener(this);
		$(R.id.option_scanIv).setOnClickListener(this);
		$(R.id.option_confirmTv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rightBtn:
			containerEt.setText("");
			break;
		case R.id.option_scanIv:
			//扫一扫
			Intent intent = new Intent(context, MipcaActivityCapture.class);
			// Request code 6 identifies the camera scan result in onActivityResult.
			startActivityForResult(intent, 6);
			break;
		case R.id.option_confirmTv:
			checkContainer();
			break;
		default:
			break;
		}
	}

	/**
	 * 进入容器审核
	 */
	private void checkContainer() {
		// Trimming makes a value of only spaces count as empty, so it is rejected with a prompt.
		String containerNo = containerEt.getText().toString().trim();
		if (TextUtils.isEmpty(containerNo)) {
			ToastUtils.show(context, "请输入容器号");
			containerEt.requestFocus();
			return;
		}
		Intent intent = new Intent(context, DispatchContainerCheckActivity.class);
		intent.putExtra("busiNo", busiNum);
		intent.putExtra("containerNo", containerNo);
		startActivity(intent);
		// Clearing the field after starting the check screen leaves it empty for the next
		// container when the user comes back.
		containerEt.setText("");
	}

	/**
	 * 蓝牙扫描监听
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanResult(ScanResultBean event) {
		// A scan result replaces the field text and puts the cursor at its end. A connection
		// result sets the device state on BTUtils: code 1000 counts as connected and 1001 as
		// failed. Any other code is only logged.
		if (event.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
			LogUtils.i("蓝牙设备扫码结果回调：" + event.result);
			containerEt.setText(event.result);
			containerEt.setSelection(containerEt.getText().length());
		} else if (event.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
			LogUtils.i("蓝牙设备连接回调：" + event.resultCode);
			if (event.resultCode == 1000) {
				ToastUtils.show(context, "设备连接成功");
				btUtils.setConnectDevices(true);
			} else if (event.resultCode == 1001) {
				ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 6 with RESULT_OK is handled, so a cancelled scan leaves the field
		// unchanged.
		if (requestCode == 6 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			containerEt.setText(bundle.getString("result"));
			containerEt.setSelection(containerEt.getText().length());
		}
	}

	// 扫码枪回车进入容器审核
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter on key release submits only when the container field has focus and non-blank text,
		// so a scan gun that ends its data with Enter submits by itself. A key press with code 164
		// or 120 clears the field. Every event still goes on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			if (containerEt.isFocused() && !TextUtils.isEmpty(containerEt.getText().toString().trim())) {
				checkContainer();
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == 164 || event.getKeyCode() == 120)) {
			containerEt.setText("");
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The isRegistered check avoids a second register call, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Events posted while the screen is paused are not delivered to this screen.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
}
