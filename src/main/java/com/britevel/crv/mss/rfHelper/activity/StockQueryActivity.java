/*
 * Stock lookup screen: a barcode typed into the edit field, returned by the camera capture screen
 * or delivered by a Bluetooth scanner over EventBus is sent to the stock query URL, and the JSON
 * reply is parsed into a GoodsQueryBean and shown in the text views. The shared fields barCode,
 * currRecordNum, maxRecordNum and goodsQueryBean carry state between the input handlers,
 * queryDataByCode and showGoodsData. The previous and next buttons move currRecordNum within the
 * record count from the last reply and query again. Bluetooth setup runs from initView only when
 * the stored preference enables it, and onDestroy undoes the EventBus and receiver registration.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.GoodsQueryBean;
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
 * 库存查询Activity.
 */

public class StockQueryActivity extends BaseActivity {

    /**选择蓝牙设备对话框*/
    private ChoiceBTDevicesDialog choiceBTDevicesDialog;
    /**
     * Obtained from BTUtils.getInstance() in initView; handles device choice, connection and the
     * scan receiver.
     */
    private BTUtils btUtils;
    private SharePreferencesUtils sharePreferencesUtils;
    private EditText stock_query_scan_et;
    private TextView stock_query_name_tv, //品名
            stock_query_code_tv, //货号
            stock_query_number_tv, //数量
            stock_query_dhgg_tv, //订货规格
            stock_query_price_tv, //原价
            stock_query_zhdh_tv, //最后到货
            stock_query_hj_tv, //货架
            stock_query_total_number_tv, //小计总数量
            stock_query_supplier_tv, //供应商
            stock_query_supplier_code_tv, //供应商编码
            stock_query_jls_tv;//记录数
    /**
     * loadingDialog covers stock queries; btConnectingLoadingDialog covers Bluetooth connection
     * attempts and is handed to btUtils.
     */
    private LoadingDialog loadingDialog, btConnectingLoadingDialog;
    /**
     * Reply of the latest successful query. clearViewData sets it to null before each request, so
     * it never holds an earlier barcode's data while a new query is pending.
     */
    private GoodsQueryBean goodsQueryBean;
    /**
     * Each handler assigns this, but queryDataByCode always re-reads it from the edit text, so the
     * sent barcode is whatever the field holds.
     */
    private String barCode;
    /**
     * currRecordNum is the 1-based row sent as rowNum. maxRecordNum comes from recNum of the last
     * shown reply and stays 0 until one arrives.
     */
    private int currRecordNum = 1, maxRecordNum;

    @Override
    protected void initView() {
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(this, "正在加载数据……");
        btConnectingLoadingDialog = createLoadingDialog(this, "正在连接蓝牙设备……");
        // Cancelling the connecting dialog stops the pending Bluetooth connection attempt.
        btConnectingLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopConnect();
            }
        });
        btUtils.setLoadingDialog(btConnectingLoadingDialog);
        // Must happen before any Bluetooth event is posted so onScanResult receives it; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // All $() lookups below search this layout, so it must be set first.
        setContentView(R.layout.activity_stock_query_layout);
        initTitleBar("rf");
        setMidTxt("库存查询");
        // Left title button opens the Bluetooth device chooser; its visibility is set at the end
        // of initView from the Bluetooth preference.
        ImageView leftBtn = $(R.id.title_leftBtn);
        leftBtn.setImageResource(R.drawable.title_scan_ic);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btUtils.showChoiceDevicesDialog(StockQueryActivity.this, choiceBTDevicesDialog);
            }
        });
        ImageView rightBtn = $(R.id.title_rightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        // Right title button blanks the shown data and the input field; currRecordNum and
        // maxRecordNum keep their values.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearViewData();
                stock_query_scan_et.setText("");
            }
        });
        stock_query_scan_et = $(R.id.stock_query_scan_et);
        stock_query_name_tv = $(R.id.stock_query_name_tv);
        stock_query_code_tv = $(R.id.stock_query_code_tv);
        stock_query_number_tv = $(R.id.stock_query_number_tv);
        stock_query_dhgg_tv = $(R.id.stock_query_dhgg_tv);
        stock_query_price_tv = $(R.id.stock_query_price_tv);
        stock_query_zhdh_tv = $(R.id.stock_query_zhdh_tv);
        stock_query_hj_tv = $(R.id.stock_query_hj_tv);
        stock_query_total_number_tv = $(R.id.stock_query_total_number_tv);
        stock_query_supplier_tv = $(R.id.stock_query_supplier_tv);
        stock_query_supplier_code_tv = $(R.id.stock_query_supplier_code_tv);
        stock_query_jls_tv = $(R.id.stock_query_jls_tv);

        //前一条
        $(R.id.stock_query_previous_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on record 3 this moves to 2 and queries the same barcode again; on
                // record 1 it only shows a toast.
                if ((currRecordNum == 1)) {
                    ToastUtils.show(StockQueryActivity.this, "已经是第一条记录");
                } else if (currRecordNum > 1) {
                    currRecordNum--;
                    queryDataByCode();
                }
            }
        });

        //后一条
        $(R.id.stock_query_after_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If maxRecordNum is still 0 while currRecordNum is 1, neither branch runs and the
                // tap does nothing.
                if (currRecordNum == maxRecordNum) {
                    ToastUtils.show(StockQueryActivity.this, "已经是最后一条记录");
                } else if (currRecordNum < maxRecordNum) {
                    currRecordNum++;
                    queryDataByCode();
                }
            }
        });

        //扫码
        RelativeLayout scanIv = $(R.id.stock_query_scan_iv);
        scanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual search needs non-empty input and always restarts at the first record.
                if (!TextUtils.isEmpty(stock_query_scan_et.getText().toString())) {
                    barCode = stock_query_scan_et.getText().toString();
                    currRecordNum = 1;
                    queryDataByCode();
                } else {
                    ToastUtils.show(StockQueryActivity.this, "请出入条码编号");
                }
            }
        });

        //扫描二维码
        $(R.id.stock_query_scanCode_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6 is matched in onActivityResult to read the captured barcode.
                startActivityForResult(new Intent(StockQueryActivity.this, MipcaActivityCapture.class), 6);
            }
        });

        // When the preference is off, initBTDevices never runs and choiceBTDevicesDialog stays
        // null.
        if (sharePreferencesUtils.getBooleanValue(this, Constants.IFUSEBT, false)) {
            leftBtn.setVisibility(View.VISIBLE);
            initBTDevices();
        } else {
            leftBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the chooser dialog. If no device is connected, it reconnects to the saved paired
     * device name, or shows the chooser when none is saved. If a device is already connected, it
     * only registers the scan receiver.
     */
    private void initBTDevices() {
        choiceBTDevicesDialog = new ChoiceBTDevicesDialog(this);
        choiceBTDevicesDialog.setOnSelectedDeviceListener(new OnSelectedDeviceListener() {
            @Override
            public void onSelectedDevice(String deviceName, int indexPosition) {
                LogUtils.i("选择了设备：" + deviceName);
                // The connection outcome arrives later as a CONNECT_TYPE event in onScanResult.
                btUtils.connectBTDevice(StockQueryActivity.this, deviceName);
            }
        });

        choiceBTDevicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the chooser stops Bluetooth device discovery.
                btUtils.stopFindDevices(StockQueryActivity.this);
            }
        });
        //判断是否已经连接设备
        if (!btUtils.isConnectDevices()) {
            String pairedDeviceName = SharePreferencesUtils.getInstance().getStringValue(this, Constants.PAIRED_DEVICE_KEY);
            if (!TextUtils.isEmpty(pairedDeviceName)) { // 有已经配对过的设配
                btUtils.connectBTDevice(this, pairedDeviceName);
            } else {
                btUtils.showChoiceDevicesDialog(this, choiceBTDevicesDialog);
            }
        } else {
            btUtils.registerScanReceiver(this);
        }
    }

    /**
     * EventBus delivers this on the main thread, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // A scan result fills the input field and queries from record 1. A connect result is 1000
        // for success and 1001 for failure; any other code only dismisses the dialogs.
        if (scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) { // 蓝牙扫码回调
            LogUtils.i("蓝牙设备扫码回调：" + scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + scanResultBean.result);
            stock_query_scan_et.setText(scanResultBean.result);
            barCode = scanResultBean.result;
            currRecordNum = 1;
            queryDataByCode();
        } else if (scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) { // 蓝牙设备连接回调
            LogUtils.i("蓝牙设备连接回调：" + scanResultBean.resultCode);
            loadingDialog.dismiss();
            choiceBTDevicesDialog.dismiss();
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

    /**
     * Shows the loading dialog, then builds GET parameters rowNum, barcode and account (the stored
     * username). The views are cleared before sending so the old item does not stay visible while
     * the reply is pending. Both callbacks dismiss the loading dialog.
     */
    private void queryDataByCode() {
        loadingDialog.show();
        barCode = stock_query_scan_et.getText().toString();
        Map<String, String> params = new HashMap<>();
        String username = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        // Sent as text, e.g. currRecordNum 2 becomes "2".
        params.put("rowNum", currRecordNum + "");
        params.put("barcode", barCode);
        params.put("account", username);
        LogUtils.i("查询库存请求参数：" + params.toString());

        clearViewData();

        RequestInternet.requestGet(Constants.RequestUrl.STOCK_QUERY_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    LogUtils.i("查询库存响应数据：" + result);
                    Type type = new TypeToken<GoodsQueryBean>() {
                    }.getType();
                    goodsQueryBean = new Gson().fromJson(result, type);
                    // Only flag "Y" counts as success. Otherwise the toast shows the server's
                    // error message when one is present, else a generic text.
                    if (goodsQueryBean != null && TextUtils.equals("Y", goodsQueryBean.flag)) { // 返回成功
                        showGoodsData();
                    } else {
                        ToastUtils.show(StockQueryActivity.this, goodsQueryBean != null && goodsQueryBean.error != null
                                ? goodsQueryBean.error.message : "请求错误");
                    }
                } catch (Exception e) {
                    // A JSON parse failure is only printed; the dialog was already dismissed
                    // above, so the screen stays usable with blank fields.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                loadingDialog.dismiss();
                ToastUtils.show(StockQueryActivity.this, "请求错误");
            }
        });

    }

    /**
     * Copies the fields of goodsQueryBean into the views, then takes the record count from recNum
     * for paging.
     */
    private void showGoodsData() {
        try {
            if (goodsQueryBean != null) {
                // The input field takes the barcode returned by the server, and the next query or
                // page step reads it from there.
                stock_query_scan_et.setText(goodsQueryBean.reArtBarcode);

                stock_query_name_tv.setText(goodsQueryBean.goodName);
                stock_query_code_tv.setText(goodsQueryBean.goodId);
                // Quantity, price and total quantity are formatted by CommonUtils.to2Float; the
                // other fields are shown as received.
                stock_query_number_tv.setText(CommonUtils.to2Float(goodsQueryBean.qty));
                stock_query_dhgg_tv.setText(goodsQueryBean.pkNumber);
                stock_query_price_tv.setText(CommonUtils.to2Float(goodsQueryBean.price));
                stock_query_zhdh_tv.setText(goodsQueryBean.lastDate);
                stock_query_hj_tv.setText(goodsQueryBean.cellNo);
                stock_query_total_number_tv.setText(CommonUtils.to2Float(goodsQueryBean.allQty));
                stock_query_supplier_tv.setText(goodsQueryBean.vender);
                stock_query_supplier_code_tv.setText(goodsQueryBean.vendorId);
                // Shows the position as current/total, e.g. "2/5".
                stock_query_jls_tv.setText(currRecordNum + "/" + goodsQueryBean.recNum);

                if (!TextUtils.isEmpty(goodsQueryBean.recNum)) {
                    // A non-numeric recNum throws here and is caught below, leaving the earlier
                    // maxRecordNum while the text fields are already filled.
                    maxRecordNum = Integer.parseInt(goodsQueryBean.recNum);
                }
                //设置光标位置
                stock_query_scan_et.setSelection(stock_query_scan_et.getText().length());
                stock_query_scan_et.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks every result view and drops the parsed reply; the input field is left alone.
     */
    private void clearViewData() {
        stock_query_name_tv.setText("");
        stock_query_code_tv.setText("");
        stock_query_number_tv.setText("");
        stock_query_dhgg_tv.setText("");
        stock_query_price_tv.setText("");
        stock_query_zhdh_tv.setText("");
        stock_query_hj_tv.setText("");
        stock_query_total_number_tv.setText("");
        stock_query_supplier_tv.setText("");
        stock_query_supplier_code_tv.setText("");
        stock_query_jls_tv.setText("");
        goodsQueryBean = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so no events reach this activity after it is
        // gone.
        EventBus.getDefault().unregister(this);
        btUtils.unRegisterScanReceiver(this);
        btUtils.setRegisterScan(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                stock_query_scan_et.setText(bundle.getString("result"));
                //设置光标位置
                stock_query_scan_et.setSelection(stock_query_scan_et.getText().length());
                barCode = bundle.getString("result");
                currRecordNum = 1;
                // A captured code always starts from the first record.
                queryDataByCode();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key release, Enter queries from record 1, but only while the input field has focus
        // and is non-empty. On key press, mute or SysRq clears the field. Every event still goes
        // on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (stock_query_scan_et.isFocused() && !TextUtils.isEmpty(stock_query_scan_et.getText().toString())) {
                currRecordNum = 1;
                queryDataByCode();
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {
                stock_query_scan_et.setText("");
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
