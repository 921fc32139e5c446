/*
 * Lets the user enter or scan a code, check it against the server, then submit a label print
 * request with a print quantity for the goods id passed in the intent. Codes arrive from the save
 * button, the Enter key in the code field, or Bluetooth scan events delivered through EventBus,
 * and each path runs getFlagType. Only the save button path goes on to submitAppey, which first
 * posts type "1" and, if the server answers with error code "1" and the user confirms, posts again
 * with type "2". loadingDialog is shown before each request and dismissed in its callbacks.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.bt.OnSelectedDeviceListener;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 价签采集
 */
public class GoodsGatherActivity extends BaseActivity {

    /**
     * Shared BTUtils instance from getInstance(); initBTDevices asks it whether a device is
     * already connected before connecting again.
     */
    private BTUtils btUtils;
    private EditText goods_gather_code_et;
    private TextView goods_gather_means_tv;
    private EditText goods_gather_print_number_et;
    /**
     * Read from the "goods_id" intent extra and sent with both requests; getStringExtra gives null
     * when the extra is absent.
     */
    private String goodsId;

    /**
     * Shown before each server request and dismissed in both its success and error callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Cancelling this dialog calls btUtils.stopConnect through the listener set in initView.
     */
    private LoadingDialog btConnectingLoadingDialog;
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * Created only in initBTDevices, so it exists only when Bluetooth use is switched on in
     * preferences.
     */
    private ChoiceBTDevicesDialog choiceBTDevicesDialog;

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; while registered, scan and connect events reach
        // onScanResult on the main thread.
        EventBus.getDefault().register(this);
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        setContentView(R.layout.activity_goods_gather_layout);
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        loadingDialog = createLoadingDialog(this, "正在加载数据……");
        btConnectingLoadingDialog = createLoadingDialog(this, "正在连接蓝牙设备……");
        btConnectingLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopConnect();
            }
        });
        // The connecting dialog is handed to btUtils together with its cancel listener, so
        // cancelling it stops the connect attempt.
        btUtils.setLoadingDialog(btConnectingLoadingDialog);
        initTitleBar("rf");
        setMidTxt("价签采集");
        final ImageView titleLeftBtn = $(R.id.title_leftBtn);
        titleLeftBtn.setImageResource(R.drawable.title_scan_ic);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btUtils.showChoiceDevicesDialog(GoodsGatherActivity.this, choiceBTDevicesDialog);
            }
        });
        ImageView titleRightBtn = $(R.id.title_rightBtn);
        titleRightBtn.setVisibility(View.VISIBLE);
        titleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goods_gather_code_et.setText("");
                goods_gather_means_tv.setText("");
                goods_gather_print_number_et.setText("");
            }
        });
        goodsId = getIntent().getStringExtra("goods_id");
        goods_gather_code_et = $(R.id.goods_gather_code_et);
        goods_gather_means_tv = $(R.id.goods_gather_means_tv);
        goods_gather_print_number_et = $(R.id.goods_gather_print_number_et);
        $(R.id.goods_gather_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code must be non-empty and the print number non-empty and accepted by
                // CommonUtils.ifNum; a rejected number such as "abc" is cleared and the field
                // refocused.
                if (TextUtils.isEmpty(goods_gather_code_et.getText().toString())) {
                    ToastUtils.show(GoodsGatherActivity.this, "请输入代码");
                    return;
                }
                if (TextUtils.isEmpty(goods_gather_print_number_et.getText().toString()) || !CommonUtils.ifNum(goods_gather_print_number_et.getText().toString())) {
                    ToastUtils.show(GoodsGatherActivity.this, "请输入合法的数字");
                    goods_gather_print_number_et.setText("");
                    goods_gather_print_number_et.requestFocus();
                    return;
                }
                // isforword true makes a successful code check continue straight into submitAppey
                // with type "1".
                getFlagType(goods_gather_code_et.getText().toString(), true);
            }
        });

        // 启用蓝牙时初始化蓝牙设备
        if (sharePreferencesUtils.getBooleanValue(this, Constants.IFUSEBT, false)) {
            titleLeftBtn.setVisibility(View.VISIBLE);
            initBTDevices();
        } else {
            titleLeftBtn.setVisibility(View.INVISIBLE);
        }
    }

    // 初始化蓝牙设备
    private void initBTDevices() {
        choiceBTDevicesDialog = new ChoiceBTDevicesDialog(this);
        choiceBTDevicesDialog.setOnSelectedDeviceListener(new OnSelectedDeviceListener() {
            @Override
            public void onSelectedDevice(String address, int RSSI) {
                LogUtils.i("选择了设备：" + address);
                btUtils.connectBTDevice(GoodsGatherActivity.this, address);
            }
        });
        choiceBTDevicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopFindDevices(GoodsGatherActivity.this);
            }
        });
        // 连接上次配对的蓝牙设备
        if (!btUtils.isConnectDevices()) {
            String address = SharePreferencesUtils.getInstance().getStringValue(GoodsGatherActivity.this, Constants.PAIRED_DEVICE_KEY);
            if (!TextUtils.isEmpty(address)) {
                btUtils.connectBTDevice(GoodsGatherActivity.this, address);
            } else {
                btUtils.showChoiceDevicesDialog(this, choiceBTDevicesDialog);
            }
        } else {
            btUtils.registerScanReceiver(GoodsGatherActivity.this);
        }
    }

    // 蓝牙回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // A scan fills the code field and checks it with isforword false, so scanning validates
        // the code but never submits.
        if (scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + scanResultBean.result);
            goods_gather_code_et.setText(scanResultBean.result);
            getFlagType(scanResultBean.result, false);
        } else if (scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + scanResultBean.resultCode);
            // Both dialogs are dismissed for any connect result; code 1000 marks the device
            // connected, 1001 marks it not connected, and any other code only closes the dialogs.
            btConnectingLoadingDialog.dismiss();
            choiceBTDevicesDialog.dismiss();
            if (scanResultBean.resultCode == 1000) {
                ToastUtils.show(GoodsGatherActivity.this, "设备连接成功");
                btUtils.setConnectDevices(true);
                btConnectingLoadingDialog.dismiss();
            } else if (scanResultBean.resultCode == 1001) {
                ToastUtils.show(GoodsGatherActivity.this, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
                btConnectingLoadingDialog.dismiss();
            }
        }
    }

    /**
     * 获取标签类型
     */
    private void getFlagType(final String code, final boolean isforword) {
        // Sends a GET with the code, goodsId and the stored username as account; the dialog is
        // dismissed in both callbacks.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("goodsId", goodsId);
        params.put("account", sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY));
        LogUtils.i("获取标签类型请求参数：" + params.toString());
        RequestInternet.requestGet(Constants.RequestUrl.GOODS_GATHER_GET_FLAG_TYPE_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    LogUtils.i("获取标签类型响应数据：" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (TextUtils.equals("Y", jsonObject.optString("flag"))) {
                        // A flag of "Y" means the code is valid, and the returned codeName is
                        // shown in the means field.
                        goods_gather_means_tv.setText(jsonObject.optString("codeName"));
                        if (isforword) {
                            // Re-reads both fields rather than using the code argument, so it
                            // submits whatever the fields hold when the response arrives.
                            submitAppey(goods_gather_code_et.getText().toString(), goods_gather_print_number_et.getText().toString(), "1");
                        } else {
                            ToastUtils.show(GoodsGatherActivity.this, "代码校验成功");
                        }
                    } else {
                        // Any flag other than "Y" shows the server's error message.
                        ToastUtils.show(GoodsGatherActivity.this, jsonObject.optJSONObject("error").optString("message"));
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the loading dialog has already been
                    // dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(GoodsGatherActivity.this, "请求错误");
            }
        });
    }

    /**
     * 提交打印标签申请
     */
    private void submitAppey(String code, final String num, final String type) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入代码");
            return;
        }

        if (TextUtils.isEmpty(num) || !CommonUtils.ifNum(num)) {
            ToastUtils.show(this, "请输入合法的数字");
            goods_gather_print_number_et.setText("");
            goods_gather_print_number_et.requestFocus();
            return;
        }

        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("code", code);
        params.put("num", num);
        // type is "1" on the first submission and "2" after the user confirms the server's prompt.
        params.put("type", type);
        params.put("account", sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY));
        LogUtils.i("提交标签打印申请请求参数：" + params.toString());
        RequestInternet.requestPost(Constants.RequestUrl.GOODS_GATHER_SUBMIT_APPEY_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    LogUtils.i("提交标签打印申请响应数据：" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (TextUtils.equals("Y", jsonObject.optString("flag"))) {
                        ToastUtils.show(GoodsGatherActivity.this, "提交申请成功");
                        // A successful submission closes the activity.
                        finish();
                    } else {
                        JSONObject error = jsonObject.optJSONObject("error");
                        // Error code "1" opens a confirm dialog with the server's message; OK
                        // submits again with type "2", and Cancel does nothing more.
                        if (TextUtils.equals("1", error.optString("code"))) {
                            new AlertDialog.Builder(GoodsGatherActivity.this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitAppey(goods_gather_code_et.getText().toString(), goods_gather_print_number_et.getText().toString(), "2");
                                }
                            }).setNegativeButton("取消", null).setMessage(error.optString("message")).show();
                        } else {
                            // Any other error code only shows the server's message, and the fields
                            // are left as they are.
                            ToastUtils.show(GoodsGatherActivity.this, jsonObject.optJSONObject("error").optString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Only the loading dialog is closed here; unlike getFlagType, no error message is
                // shown.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and the scan receiver, and resets the scan-registered flag
        // held by the shared btUtils.
        EventBus.getDefault().unregister(this);
        btUtils.unRegisterScanReceiver(this);
        btUtils.setRegisterScan(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fires on every key action except ACTION_UP, and only when the code field has focus and
        // is non-empty; with isforword false it validates without submitting, and the event is
        // still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            if (goods_gather_code_et.isFocused()) {
                String code = goods_gather_code_et.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    getFlagType(code, false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
