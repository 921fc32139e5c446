/*
 * Runs the fresh-goods stock check entry screen. The user fills an order number field and a
 * storage-location field by typing, by a camera scan, or by a Bluetooth scanner, and the server
 * checks the pair before FreshCheckInfoActivity opens with both values. Bluetooth connect and scan
 * results arrive as EventBus events in onScanResult. Scan results go into whichever field the
 * focus flags mark as last focused. Once both fields hold text, a scan, a camera result or the
 * Enter key calls checkOrderNOAndPlaceId. atThisPage, set in onResume and cleared in onPause,
 * makes the screen ignore events while it is not in front.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.bt.OnSelectedDeviceListener;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 描述：生鲜盘点
 */

public class FreshCheckActivity extends BaseActivity {

    /**
     * 单号输入框
     */
    private EditText extract_order_number_et;
    /**
     * 存货地输入框
     */
    private EditText extract_address_et;
    /**
     * 清空按钮
     */
    private ImageView clearBtn;

    /**
     * 单号提示Image
     */
    private ImageView extract_order_number_iv;
    /**
     * 存货地提示Image
     */
    private ImageView extract_address_iv;

    /**
     * Loading对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * A second loading dialog used only while a Bluetooth device is connecting; it is handed to
     * the shared BT helper, and cancelling it stops the connection attempt.
     */
    private LoadingDialog btConnectingLoadingDialog;
    /**
     * 是否检验了单号
     */
    private boolean numberIsCheck = false;
    /**
     * 是否检验了存货地
     */
    private boolean addressIsCheck = false;

    /**
     * 对焦和失焦
     */
    private boolean numberHasFocus = true;
    /**
     * These two flags record which input gained focus last; the focus listeners always set them to
     * opposite values. Scan results are routed by these flags rather than by asking the views, and
     * the order number field is assumed focused at start.
     */
    private boolean addressHasFocus = false;

    /**
     * sharePreference工具类
     */
    private SharePreferencesUtils sharePreferencesUtils;

    /**
     * 是否在当前页面
     */
    private boolean atThisPage = false;

    /**
     * BT工具类
     */
    private BTUtils btUtils;
    /**
     * 选择BT设备Dialog
     */
    private ChoiceBTDevicesDialog choiceBTDevicesDialog;

    @Override
    protected void initView() {
        // Registers before any Bluetooth work starts, so connect and scan events posted during
        // setup already reach onScanResult; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        loadingDialog = createLoadingDialog(FreshCheckActivity.this, "正在加载数据……");
        btConnectingLoadingDialog = createLoadingDialog(FreshCheckActivity.this, "正在连接蓝牙设备……");
        btConnectingLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //用户点击取消，停止连接设备
                btUtils.stopConnect();
            }
        });
        // The BT helper keeps this dialog; onScanResult dismisses it when a connect result
        // arrives.
        btUtils.setLoadingDialog(btConnectingLoadingDialog);
        // The layout is set here, after the dialogs are built; every $ lookup below needs it to be
        // in place first.
        setContentView(R.layout.activity_extract_check_layout);

        initTitleBar("rf");
        setMidTxt("生鲜盘点");

        ImageView titleLeftBtn = $(R.id.title_leftBtn);
        titleLeftBtn.setImageResource(R.drawable.title_scan_ic);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the device chooser. The dialog is only built in initBTDevices, and this
                // button is only made visible on the same branch that calls it.
                btUtils.showChoiceDevicesDialog(FreshCheckActivity.this,choiceBTDevicesDialog);
            }
        });

        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text does not reset the focus flags or the tick icons shown after a
                // successful check.
                extract_order_number_et.setText("");
                extract_address_et.setText("");
            }
        });
        extract_order_number_iv = $(R.id.extract_order_number_iv);
        extract_address_iv = $(R.id.extract_address_iv);
        extract_order_number_et = $(R.id.extract_order_number_et);
        extract_address_et = $(R.id.extract_address_et);
        // The storage-location field accepts only the characters listed in the inputDigits string
        // resource.
        extract_address_et.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.inputDigits)));
        extract_order_number_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    LogUtils.i("extract_order_number_et获得焦点");
                    numberHasFocus = true;
                    addressHasFocus = false;
                } else {
                    LogUtils.i("extract_order_number_et失去焦点");
                }
            }
        });
        extract_address_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    LogUtils.i("extract_address_et获得焦点");
                    numberHasFocus = false;
                    addressHasFocus = true;
                } else {
                    LogUtils.i("extract_address_et失去焦点");
                }
            }
        });
        // Empty fields are caught here with a prompt; checkOrderNOAndPlaceId repeats the same
        // checks because it is also reached from scans and the Enter key.
        $(R.id.extract_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(extract_order_number_et.getText().toString())) {
                    //输入框输入为空
                    ToastUtils.show(FreshCheckActivity.this, "请输入单号");
                    return;
                }
                if (TextUtils.isEmpty(extract_address_et.getText().toString())) {
                    //输入框输入为空
                    ToastUtils.show(FreshCheckActivity.this, "请输入存货地");
                    return;
                }
                checkOrderNOAndPlaceId(extract_order_number_et.getText().toString(), extract_address_et.getText().toString());
            }
        });
        $(R.id.extract_scanCode_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6 is the only code handled in onActivityResult.
                startActivityForResult(new Intent(FreshCheckActivity.this, MipcaActivityCapture.class), 6);
            }
        });
        //判断是否使用蓝牙
        if(sharePreferencesUtils.getBooleanValue(this,Constants.IFUSEBT,false)){
            // Bluetooth is used only when the IFUSEBT preference is true, and the preference
            // defaults to false. Otherwise the scan button is hidden and no Bluetooth setup runs.
            titleLeftBtn.setVisibility(View.VISIBLE);
            initBTDevices();
        }else{
            titleLeftBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the device chooser. If no device is connected, it connects to the stored paired MAC,
     * or shows the chooser when none is stored. If a device is already connected, it only
     * registers the scan receiver.
     */
    private void initBTDevices(){
        choiceBTDevicesDialog = new ChoiceBTDevicesDialog(this);
        choiceBTDevicesDialog.setOnSelectedDeviceListener(new OnSelectedDeviceListener() {
            @Override
            public void onSelectedDevice(String deviceMac, int rssi) {
                //连接蓝牙设备
                LogUtils.i("选择了设备："+deviceMac);
                // The outcome of this connect attempt comes back later as a CONNECT_TYPE event in
                // onScanResult.
                btUtils.connectBTDevice(FreshCheckActivity.this,deviceMac);
            }
        });
        choiceBTDevicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Dismissing the chooser without a choice stops device discovery.
                btUtils.stopFindDevices(FreshCheckActivity.this);
            }
        });
        //搜索蓝牙设备，如果已经配对则直接连接
        if(!btUtils.isConnectDevices()){
            String pairedDeviceMac = SharePreferencesUtils.getInstance().getStringValue(FreshCheckActivity.this,Constants.PAIRED_DEVICE_KEY);
            if(!TextUtils.isEmpty(pairedDeviceMac)){
                //连接配对设备
                btUtils.connectBTDevice(FreshCheckActivity.this,pairedDeviceMac);
            }else{
                btUtils.showChoiceDevicesDialog(FreshCheckActivity.this, choiceBTDevicesDialog);
            }
        }else{
            // The device is already linked, so only the scan receiver is needed for scan results
            // to flow.
            btUtils.registerScanReceiver(FreshCheckActivity.this);
        }
    }
    /**
     * 接收BT工具类通过EventBus推送过来的消息
     * @param scanResultBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean){
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // EventBus delivers on the main thread, so views can be changed directly. Events that
        // arrive while this screen is paused are dropped rather than queued.
        if(!atThisPage){
            return;
        }
        if(scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE){
            LogUtils.i("蓝牙设备扫码回调："+scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调："+scanResultBean.result);
            // Scanning into the order number field moves focus to the location field. For example,
            // the first scan fills the order number, the second fills the location, and then both
            // fields are non-empty and the check runs.
            if(numberHasFocus){
                //单号框获取焦点
                extract_order_number_et.setText(scanResultBean.result);
                extract_address_et.requestFocus();
            }else if(addressHasFocus){
                //存货地框获取焦点
                extract_address_et.setText(scanResultBean.result);
            }
            // This also fires when the order number is rescanned while the location already holds
            // text, so every such scan sends a new request.
            if(!TextUtils.isEmpty(extract_order_number_et.getText().toString()) && !TextUtils.isEmpty(extract_address_et.getText().toString())){
                //可以进行校验
                checkOrderNOAndPlaceId(extract_order_number_et.getText().toString(),extract_address_et.getText().toString());
            }
        }else if(scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE){
            //蓝牙设备扫码连接结果
            LogUtils.i("蓝牙设备连接回调："+scanResultBean.resultCode);
            // Both dialogs are dismissed for any connect result code, including codes other than
            // the two handled below.
            btConnectingLoadingDialog.dismiss();
            choiceBTDevicesDialog.dismiss();
            // Result code 1000 marks the helper as connected and 1001 marks it as disconnected.
            // Any other code changes no connection state and shows no toast.
            if(scanResultBean.resultCode == 1000){
                ToastUtils.show(this,"设备连接成功");
                btUtils.setConnectDevices(true);
                btConnectingLoadingDialog.dismiss();
            }else if(scanResultBean.resultCode == 1001){
                ToastUtils.show(this,"设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
                btConnectingLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Validates the current field contents and posts the pair to the server. The emptiness checks
     * read the fields, not the parameters, though every caller passes the same field text.
     */
    private void checkOrderNOAndPlaceId(String orderNo, String placeId) {
        if (TextUtils.isEmpty(extract_order_number_et.getText().toString())) {
            //输入框输入为空
            ToastUtils.show(FreshCheckActivity.this, "请输入单号");
            return;
        }
        if (TextUtils.isEmpty(extract_address_et.getText().toString())) {
            //输入框输入为空
            ToastUtils.show(FreshCheckActivity.this, "请输入存货地");
            return;
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("placeId", placeId);
        // The account sent is the username saved in preferences; if none is stored, whatever the
        // helper returns is sent as is.
        params.put("account", sharePreferencesUtils.getStringValue(FreshCheckActivity.this, Constants.SPSaveKey.USERNAME_KEY));
        LogUtils.i("校验分组号，存货地请求参数：" + params.toString());
        RequestInternet.requestPost(Constants.RequestUrl.FRESH_CHECK_ORDER_ADDRESS_NUMBER_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String data) {
                // The loading dialog is dismissed before parsing, so a parse exception caught
                // below cannot leave it showing.
                loadingDialog.dismiss();
                try {
                    LogUtils.i("校验分组号，存货地响应数据：" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    String flag = jsonObject.optString("flag");
                    // Only the exact flag "Y" counts as success. Any other value, including a
                    // missing flag, which optString turns into an empty string, takes the error
                    // branch.
                    if (TextUtils.equals("Y", flag)) {
                        //成功
                        numberIsCheck = true;
                        addressIsCheck = true;
                        extract_order_number_iv.setVisibility(View.VISIBLE);
                        extract_address_iv.setVisibility(View.VISIBLE);
                        extract_order_number_iv.setImageResource(R.drawable.pictures_selected);
                        extract_address_iv.setImageResource(R.drawable.pictures_selected);
                        // The extras are read from the fields at response time, so they match the
                        // text on screen when the reply arrives.
                        startActivity(new Intent(FreshCheckActivity.this, FreshCheckInfoActivity.class).putExtra("orderNo",extract_order_number_et.getText().toString()).putExtra("placeId",extract_address_et.getText().toString()));
                    } else {
                        extract_order_number_iv.setVisibility(View.INVISIBLE);
                        extract_address_iv.setVisibility(View.INVISIBLE);
                        numberIsCheck = false;
                        addressIsCheck = false;
                        // The toast shows the message text from the response's "error" object.
                        JSONObject error = jsonObject.optJSONObject("error");
                        String message = error.optString("message");
                        ToastUtils.show(FreshCheckActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String data) {
                // A request error only closes the dialog: no message is shown and the check flags
                // and icons keep their previous state.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with onPause, this limits scan handling to the time the screen is in front.
        atThisPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        atThisPage = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and removes the scan receiver, undoing the registrations made
        // during setup.
        EventBus.getDefault().unregister(this);
        btUtils.unRegisterScanReceiver(this);
        btUtils.setRegisterScan(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled scan leaves both fields unchanged. The scanner
        // returns its text under the "result" extra.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                switch (requestCode) {
                    case 6:
                        // This uses the same routing as Bluetooth scans: text fills the field
                        // marked as focused, and filling the order number field moves focus to the
                        // location field.
                        if (numberHasFocus) {
                            //单号框获取焦点
                            extract_order_number_et.setText(result);
                            // Puts the cursor after the inserted text so further typing appends to
                            // it.
                            extract_order_number_et.setSelection(extract_order_number_et.getText().length());
                            extract_address_et.requestFocus();
                        } else if (addressHasFocus) {
                            //存货地框获取焦点
                            extract_address_et.setText(result);
                            extract_address_et.setSelection(extract_address_et.getText().length());
                        }
                        // Once both fields hold text, a camera scan triggers the server check
                        // without the confirm button.
                        if(!TextUtils.isEmpty(extract_order_number_et.getText().toString()) && !TextUtils.isEmpty(extract_address_et.getText().toString())){
                            //可以进行校验
                            checkOrderNOAndPlaceId(extract_order_number_et.getText().toString(),extract_address_et.getText().toString());
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                //非抬起事件
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    if(!TextUtils.isEmpty(extract_order_number_et.getText().toString()) && !TextUtils.isEmpty(extract_address_et.getText().toString())){
                        //可以进行校验
                        checkOrderNOAndPlaceId(extract_order_number_et.getText().toString(),extract_address_et.getText().toString());
                    }
                }
                break;
        }
        // The event still goes to the default handling, so Enter keeps its normal effect on the
        // focused view.
        return super.dispatchKeyEvent(event);
    }
}
