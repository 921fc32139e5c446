/*
 * Runs an Android screen for recording counted quantities of fresh goods against an order number
 * and place id, both read from the launching intent. A goods code can arrive four ways: typed and
 * confirmed with Enter, tapping the query area, the camera scan activity, or a Bluetooth scanner's
 * EventBus event. Each way ends in queryGoodsInfo, which posts the code to the server and fills
 * the name, spec, id and barcode fields. The save button validates input and then queries with the
 * forward flag set, so saveCheckMessage runs only after a successful lookup. One shared loading
 * dialog covers both requests, and the EventBus registration made in initView is released in
 * onDestroy.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.britevel.crv.mss.rfHelper.views.NumEditText;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FreshCheckInfoActivity extends BaseActivity {

    private EditText fresh_check_message_scan_et;
    private NumEditText fresh_check_message_goods_amount_et;
    private TextView fresh_check_message_name_tv;
    private TextView fresh_check_message_code_tv;
    private TextView fresh_check_message_standard_tv;
    /**
     * Taken from the intent once in initView and sent unchanged with every query and save request;
     * both stay null if the launcher did not supply them.
     */
    private String orderNo;
    private String placeId;

    private SharePreferencesUtils sharePreferencesUtils;

    private int goodsMaxNum;

    private BTUtils btUtils;

    private ChoiceBTDevicesDialog choiceBTDevicesDialog;
    private LoadingDialog loadingDialog;
    private LoadingDialog btConnectingLoadingDialog;

    /**
     * Builds the dialogs and registers with EventBus before inflating the layout, so all listeners
     * exist before any view can be clicked or any event handled.
     */
    @Override
    protected void initView() {
        sharePreferencesUtils = SharePreferencesUtils.getInstance();

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);

        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(this, "正在加载数据……");
        btConnectingLoadingDialog = createLoadingDialog(this, "正在连接蓝牙设备……");
        // Cancelling the connecting dialog, for example with the back key, stops the connection
        // attempt instead of leaving it running with no visible progress.
        btConnectingLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopConnect();
            }
        });
        // The same dialog is dismissed in onScanResult when a connection result with code 1000 or
        // 1001 arrives.
        btUtils.setLoadingDialog(btConnectingLoadingDialog);

        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_fresh_check_message_layout);

        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        placeId = intent.getStringExtra("placeId");

        initTitleBar("rf");
        setMidTxt("生鲜盘点信息");

        ImageView title_leftBtn = $(R.id.title_leftBtn);
        title_leftBtn.setImageResource(R.drawable.title_scan_ic);
        // choiceBTDevicesDialog is created only in initBTDevices, and this button is shown only
        // when the Bluetooth setting is on, which is the same case that calls initBTDevices.
        title_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btUtils.showChoiceDevicesDialog(FreshCheckInfoActivity.this, choiceBTDevicesDialog);
            }
        });

        ImageView titlebar_rightBtn = $(R.id.title_rightBtn);
        titlebar_rightBtn.setVisibility(View.VISIBLE);
        // The right title button resets the form, the same way a successful save does.
        titlebar_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearViewData();
            }
        });

        fresh_check_message_scan_et = $(R.id.fresh_check_message_scan_et);
        fresh_check_message_goods_amount_et = $(R.id.fresh_check_message_goods_amount_et);
        fresh_check_message_name_tv = $(R.id.fresh_check_message_name_tv);
        fresh_check_message_code_tv = $(R.id.fresh_check_message_code_tv);
        fresh_check_message_standard_tv = $(R.id.fresh_check_message_standard_tv);

        //保存
        $(R.id.fresh_check_message_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code, the amount and the numeric format are checked in that order, and only
                // the last failure also clears the amount and refocuses it. The amount typed here
                // is kept, because the forward query does not overwrite it.
                if (TextUtils.isEmpty(fresh_check_message_scan_et.getText().toString())) {
                    ToastUtils.show(FreshCheckInfoActivity.this, "请输入商品条码/编码");
                    return;
                }

                if (TextUtils.isEmpty(fresh_check_message_goods_amount_et.getText().toString())) {
                    ToastUtils.show(FreshCheckInfoActivity.this, "请输入商品数量");
                    return;
                }
                if (!CommonUtils.ifNum(fresh_check_message_goods_amount_et.getText().toString())) {
                    ToastUtils.show("请输入合法的数字");
                    fresh_check_message_goods_amount_et.setText("");
                    fresh_check_message_goods_amount_et.requestFocus();
                    return;
                }
                // Passing true makes the lookup call saveCheckMessage on success. The save sends
                // the goods id from the code field that this lookup fills, not the raw scan text.
                queryGoodsInfo(fresh_check_message_scan_et.getText().toString(), true);//检验商品
            }
        });

        //负数
        $(R.id.check_message_amountTag_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles a leading minus sign so negative counts can be entered, and puts the
                // cursor at the end each time. For example, empty becomes "-" with the cursor at
                // 1, "12" becomes "-12", and "-12" becomes "12".
                String amount = fresh_check_message_goods_amount_et.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    fresh_check_message_goods_amount_et.setText("-");
                    fresh_check_message_goods_amount_et.setSelection(1);
                } else {
                    if (TextUtils.equals("-", amount.substring(0, 1))) {
                        fresh_check_message_goods_amount_et.setText(amount.substring(1));
                    } else {
                        fresh_check_message_goods_amount_et.setText("-" + amount);
                    }
                    fresh_check_message_goods_amount_et.setSelection(fresh_check_message_goods_amount_et.getText().length());
                }
            }
        });

        //查询商品信息
        RelativeLayout fresh_check_message_scan_iv = $(R.id.fresh_check_message_scan_iv);
        fresh_check_message_scan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lookup started here does not save, and it may prefill the amount with the
                // returned weight.
                queryGoodsInfo(fresh_check_message_scan_et.getText().toString(), false);
            }
        });

        //扫描
        $(R.id.fresh_check_message_scanCode_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6 is the value onActivityResult checks to route the camera result
                // back into the scan field.
                startActivityForResult(new Intent(FreshCheckInfoActivity.this, MipcaActivityCapture.class), 6);
            }
        });

        // The Bluetooth scanner preference defaults to false. When it is off, the scan-device
        // button is hidden and no Bluetooth setup happens.
        boolean isAcceptBTScanner = sharePreferencesUtils.getBooleanValue(FreshCheckInfoActivity.this,
                Constants.IFUSEBT, false);
        if (isAcceptBTScanner) {
            if (title_leftBtn.getVisibility() != View.VISIBLE) {
                title_leftBtn.setVisibility(View.VISIBLE);
            }
            initBTDevices();
        } else {
            if (title_leftBtn.getVisibility() == View.VISIBLE) {
                title_leftBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    //初始化蓝牙设备，连接
    private void initBTDevices() {
        choiceBTDevicesDialog = new ChoiceBTDevicesDialog(this);
        choiceBTDevicesDialog.setOnSelectedDeviceListener(new OnSelectedDeviceListener() {
            @Override
            public void onSelectedDevice(String address, int state) {
                LogUtils.i("选择了设备：" + address);
                // Picking a device starts a connection. The outcome comes back later as a
                // CONNECT_TYPE ScanResultBean in onScanResult.
                btUtils.connectBTDevice(FreshCheckInfoActivity.this, address);
            }
        });
        choiceBTDevicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopFindDevices(FreshCheckInfoActivity.this); //结束搜索设备
            }
        });
        if (!btUtils.isConnectDevices()) {
            String lastAddress = SharePreferencesUtils.getInstance()
                    .getStringValue(FreshCheckInfoActivity.this, Constants.PAIRED_DEVICE_KEY);
            if (!TextUtils.isEmpty(lastAddress)) {  //如果之前已经保存了设备地址，则优先选择
                btUtils.connectBTDevice(FreshCheckInfoActivity.this, lastAddress);
            } else { //如果没有，则自动打开搜索设备框
                //搜索蓝牙设备
                btUtils.showChoiceDevicesDialog(FreshCheckInfoActivity.this, choiceBTDevicesDialog);
            }
        } else {
            // When already connected, only the scan broadcast receiver is registered again;
            // onDestroy unregisters it when the screen closes.
            btUtils.registerScanReceiver(FreshCheckInfoActivity.this); //重新注册扫描接收广播
        }
    }

    //接收蓝牙扫描和连接结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean result) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if (result.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {//扫描结果回调
            LogUtils.i("蓝牙设备扫码回调：" + result.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + result.result);
            // The text is written before the query because queryGoodsInfo returns early while the
            // scan field is empty.
            fresh_check_message_scan_et.setText(result.result);
            queryGoodsInfo(result.result, false); //查询扫描的商品
        } else if (result.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {//连接结果回调
            LogUtils.i("蓝牙设备连接回调：" + result.resultCode);
            // The goods loading dialog and the chooser are dismissed for every connect result. The
            // connecting dialog is dismissed only for 1000 (success) or 1001 (failure), and only
            // those two codes change the stored connection state.
            loadingDialog.dismiss(); //关闭加载中窗口，如果正在加载商品信息
            choiceBTDevicesDialog.dismiss();
            if (result.resultCode == 1000) {
                ToastUtils.show(FreshCheckInfoActivity.this, "设备连接成功");
                btUtils.setConnectDevices(true);
                btConnectingLoadingDialog.dismiss();
            } else if (result.resultCode == 1001) {
                ToastUtils.show(FreshCheckInfoActivity.this, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
                btConnectingLoadingDialog.dismiss();
            }
        }
    }


    //保存检验信息
    private void saveCheckMessage() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("placeId", placeId);
        map.put("goodId", fresh_check_message_code_tv.getText().toString());
        map.put("checkNum", fresh_check_message_goods_amount_et.getText().toString());
        map.put("account", sharePreferencesUtils.getStringValue(FreshCheckInfoActivity.this, Constants.SPSaveKey.USERNAME_KEY));
        LogUtils.i("校验盘点货架请求参数：" + map.toString());
        RequestInternet.requestPost(Constants.RequestUrl.FRESH_CHECK_SAVE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    LogUtils.i("校验盘点货架响应数据：" + result);
                    JSONObject object = new JSONObject(result);
                    // A flag of "Y" means success, and the form is cleared for the next item. Any
                    // other flag shows error.message when an error object exists, or a generic
                    // message otherwise.
                    if (TextUtils.equals("Y", object.optString("flag"))) {
                        ToastUtils.show(FreshCheckInfoActivity.this, "保存信息成功");
                        clearViewData();
                    } else {
                        ToastUtils.show(FreshCheckInfoActivity.this, object.optJSONObject("error") != null
                                ? object.optJSONObject("error").optString("message") : "请求错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String exMessage) {
                loadingDialog.dismiss();
            }
        });
    }

    //清空页面数据
    private void clearViewData() {
        fresh_check_message_scan_et.setText("");
        fresh_check_message_name_tv.setText("");
        fresh_check_message_code_tv.setText("");
        fresh_check_message_standard_tv.setText("");
        fresh_check_message_goods_amount_et.setText("");
        fresh_check_message_scan_et.requestFocus();
    }

    //查询商品信息
    private void queryGoodsInfo(String code, final boolean isForword) {
        if (TextUtils.isEmpty(fresh_check_message_scan_et.getText().toString())) {
            ToastUtils.show(this, "请输入条码/编码");
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("goodId", code);
        map.put("orderNo", orderNo);
        map.put("placeId", placeId);
        map.put("account", sharePreferencesUtils.getStringValue(FreshCheckInfoActivity.this, Constants.SPSaveKey.USERNAME_KEY));
        LogUtils.i("生鲜，商品查询请求参数：" + map.toString());
        RequestInternet.requestPost(Constants.RequestUrl.FRESH_CHECK_QUERY_GOODS_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    LogUtils.i("生鲜，商品查询响应数据：" + result);
                    JSONObject object = new JSONObject(result);
                    if (TextUtils.equals("Y", object.optString("flag"))) {
                        fresh_check_message_name_tv.setText(object.optString("goodName"));
                        fresh_check_message_standard_tv.setText(object.optString("nSpec"));
                        fresh_check_message_code_tv.setText(object.optString("goodId"));
                        // The scan field is replaced by the barcode the server returns, so a typed
                        // internal code is shown as its barcode after the lookup.
                        fresh_check_message_scan_et.setText(object.optString("barcode"));
                        String weight = object.optString("weight");
                        // Weight prefills the amount only on a plain lookup, and only when it is
                        // not empty, "0" or "0.0". For example, weight "1.25" fills the amount and
                        // puts the cursor at position 4. On the save path the user's amount is
                        // kept.
                        if (!isForword && !TextUtils.isEmpty(weight) && !"0".equals(weight) && !"0.0".equals(weight)) {
                            fresh_check_message_goods_amount_et.setText(weight);
                            fresh_check_message_goods_amount_et.setSelection(weight.length());
                        }
                        goodsMaxNum = object.optInt("nAllNum");
                        if (isForword) {
                            // Saving waits until the fields above are filled, because
                            // saveCheckMessage reads the goods id from them.
                            saveCheckMessage();
                        }
                    } else {
                        ToastUtils.show(FreshCheckInfoActivity.this, object.optJSONObject("error") != null
                                ? object.optJSONObject("error").optString("message") : "请求错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String exMessage) {
                // Network errors only close the dialog; no message is shown and the fields keep
                // their previous values.
                loadingDialog.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so no further scan or connect events reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        btUtils.unRegisterScanReceiver(FreshCheckInfoActivity.this);
        btUtils.setRegisterScan(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying the "result" extra from request 6 is used. Cancelled
        // scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("result");
            if (requestCode == 6) {
                fresh_check_message_scan_et.setText(result);
                fresh_check_message_scan_et.setSelection(fresh_check_message_scan_et.getText().length());
                //查询条码
                queryGoodsInfo(result, false);
            }
        }
    }

    //监听回车
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter starts a lookup only on non-UP actions, so one key press makes one request rather
        // than two. It does so only while the scan field has focus and is not empty, and the event
        // is still passed on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (fresh_check_message_scan_et.isFocused()) {
                    if (!TextUtils.isEmpty(fresh_check_message_scan_et.getText().toString())) {
                        //查询条码
                        queryGoodsInfo(fresh_check_message_scan_et.getText().toString(), false);
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
