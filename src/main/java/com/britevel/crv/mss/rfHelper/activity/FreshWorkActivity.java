/*
 * Fresh-goods work menu that builds its entries from the user's permission codes and opens the
 * clearance screen when that entry is tapped. The only entry, goods clearance, is added when the
 * code list contains "107". When Bluetooth use is enabled in shared preferences, initBTDevices
 * sets up a device chooser. It then reconnects to the saved device or asks the user to pick one,
 * and a scan button reopens the chooser. Connection results arrive through EventBus in
 * onScanResult, which closes both dialogs and records the outcome in the shared BTUtils instance.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.adapter.CommonStrListAdapter;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.bt.OnSelectedDeviceListener;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreshWorkActivity extends BaseActivity {
    private Context context;

    private ListView handleListView;
    private CommonStrListAdapter handleAdapter;
    /**
     * Filled once in initData; its labels also serve as the case labels in the item-click switch,
     * so the two must match exactly.
     */
    private List<String> handleList;

    /**
     * Handed to btUtils; cancelling it stops the connection attempt in progress.
     */
    private LoadingDialog btConnectingLoadingDialog;
    /**
     * Created only in initBTDevices, so it stays null when Bluetooth use is off in preferences.
     */
    private ChoiceBTDevicesDialog choiceBTDevicesDialog;
    private BTUtils btUtils;
    private ImageView scanBtn;

    @Override
    protected void initView() {
        setContentView(R.layout.common_handle_list_layout);
        initTitleBar("rf");
        setMidTxt("生鲜作业");
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        // The title bar's left button is reused as the scan button that opens the device chooser.
        scanBtn = $(R.id.title_leftBtn);
        scanBtn.setImageResource(R.drawable.title_scan_ic);

        handleList = new ArrayList<>();
        // A null or empty permission list shows the re-login toast and leaves the menu empty; a
        // non-empty list without "107" leaves it empty without a message.
        if (RFApplication.userAuthCodeList != null && RFApplication.userAuthCodeList.size() > 0) {
            if (RFApplication.userAuthCodeList.contains("107")) {
                handleList.add("商品出清");
            }
        } else {
            ToastUtils.show(context, "权限信息丢失，建议重新登录");
        }
        handleListView = $(R.id.common_handle_listView);
        handleAdapter = new CommonStrListAdapter(context, handleList);
        handleListView.setAdapter(handleAdapter);
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        btConnectingLoadingDialog = createLoadingDialog(this, "正在连接蓝牙设备……");
        btConnectingLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                btUtils.stopConnect();
            }
        });
        btUtils.setLoadingDialog(btConnectingLoadingDialog);
        // Registered before initBTDevices can start a connection, so the connection result event
        // has a subscriber.
        EventBus.getDefault().register(this);

        // Bluetooth setup runs only when the IFUSEBT preference is true; it defaults to false when
        // unset.
        if (SharePreferencesUtils.getInstance().getBooleanValue(context, Constants.IFUSEBT, false)) {
            scanBtn.setVisibility(View.VISIBLE);
            initBTDevices();
        } else {
            // INVISIBLE hides the button but keeps its space in the title bar.
            scanBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btUtils.showChoiceDevicesDialog(context, choiceBTDevicesDialog);
            }
        });
        handleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Labels not listed here are ignored on tap.
                switch (handleList.get(pos)) {
                    case "商品出清":
                        Intent intent = new Intent(context, FreshCleanGoodInfoActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }


    private void initBTDevices() {
        choiceBTDevicesDialog = new ChoiceBTDevicesDialog(this);
        choiceBTDevicesDialog.setOnSelectedDeviceListener(new OnSelectedDeviceListener() {
            @Override
            public void onSelectedDevice(String deviceName, int position) {
                LogUtils.i("选择了设备：" + deviceName);
                btUtils.connectBTDevice(context, deviceName);
            }
        });
        choiceBTDevicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Closing the chooser without picking a device stops the device search.
                btUtils.stopFindDevices(context);
            }
        });
        // When already connected, only the scan receiver is registered; otherwise the address
        // saved under PAIRED_DEVICE_KEY is reconnected, and with none saved the user is asked to
        // choose.
        if (!btUtils.isConnectDevices()) {
            String deviceAddress = SharePreferencesUtils.getInstance().getStringValue(this, Constants.PAIRED_DEVICE_KEY);
            if (!TextUtils.isEmpty(deviceAddress)) {
                btUtils.connectBTDevice(context, deviceAddress);
            } else {
                btUtils.showChoiceDevicesDialog(this, choiceBTDevicesDialog);
            }
        } else {
            btUtils.registerScanReceiver(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean) {
        LogUtils.i("GatherActivity --->> onEventMainThread");
        // Scan results are only logged here; this screen reacts only to connection events.
        if (scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + scanResultBean.result);
        } else if (scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + scanResultBean.resultCode);
            // Both dialogs close on any connection event, whatever its result code.
            btConnectingLoadingDialog.dismiss();
            choiceBTDevicesDialog.dismiss();
            // Code 1000 sets the shared connected state to true and 1001 sets it to false; other
            // codes leave it unchanged.
            if (scanResultBean.resultCode == 1000) {
                ToastUtils.show(this, "设备连接成功");
                btUtils.setConnectDevices(true);
                btConnectingLoadingDialog.dismiss();
            } else if (scanResultBean.resultCode == 1001) {
                ToastUtils.show(this, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
                btConnectingLoadingDialog.dismiss();
            }
        }
    }
}
