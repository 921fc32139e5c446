/*
 * Runs the shelf replenishment screen on the same layout as the out-of-stock collection screen,
 * hiding its sale-cell and location rows and showing a quantity input. Every input path (query
 * button, Enter key, camera scan, Bluetooth scan event) calls queryByCode, which reads the barcode
 * field itself and posts it with the stored account. The save button calls queryByCode with
 * ifUpdate set: it also requires a quantity, and after a successful lookup fills the views and
 * then SaveData posts the goodId from the view together with that quantity. No query result is
 * cached; the views are the only state shared between lookup and save.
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
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.LayoutOOSCollectResult;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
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
 * Description： 排面补货
 */

public class LayoutReplenishActivity extends BaseActivity implements View.OnClickListener {

    private EditText barcodeEt, numEt;
    private TextView goodNameTv, goodSpecTv, goodIdTv, cellNumTv, stockNumTv, cellContentTv, suggestNumTv;
    private ImageView clearBtn;
    private BTUtils btUtils;

    private Context context;
    private SharePreferencesUtils sharePreferencesUtils;

    private LoadingDialog loadingDialog;

    private String account;


    @Override
    protected void initView() {
        // The collection layout is reused, so the view ids below are the layout_oos_collect ones
        // and the unused rows are hidden rather than omitted.
        setContentView(R.layout.layout_oos_collect_activity);
        initTitleBar("rf");
        setMidTxt("排面补货");
        initData();
        initListener();
    }

    private void initData() {

        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");

        $(R.id.layout_oos_collect_saleCell_layout).setVisibility(View.GONE);
        $(R.id.layout_oos_collect_location_layout).setVisibility(View.GONE);

        //补货量、提交
        $(R.id.layout_oos_collect_num_layout).setVisibility(View.VISIBLE);

        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        barcodeEt = $(R.id.layout_oos_collect_barcodeEt);
        goodNameTv = $(R.id.layout_oos_collect_goodNameTv);
        goodIdTv = $(R.id.layout_oos_collect_goodIdTv);
        goodSpecTv = $(R.id.layout_oos_collect_goodSpecTv);
        cellNumTv = $(R.id.layout_oos_collect_cellNumTv);
        stockNumTv = $(R.id.layout_oos_collect_stockNumTv);
        cellContentTv = $(R.id.layout_oos_collect_cellContentTv);
        suggestNumTv = $(R.id.layout_oos_collect_suggestNumTv);
        numEt = $(R.id.layout_oos_collect_numTv);
        barcodeEt.setSelection(barcodeEt.getText().length());
        // Places the cursor at the end of each input so new text is appended.
        numEt.setSelection(numEt.getText().length());

        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);

        EventBus.getDefault().register(this);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.layout_oos_collect_scanIv).setOnClickListener(this);
        $(R.id.layout_oos_collect_queryIv).setOnClickListener(this);
        $(R.id.layout_oos_collect_saveTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_rightBtn:

                SetShowingData(null);
                barcodeEt.setText("");

                break;
            case R.id.layout_oos_collect_queryIv:

                // No empty check here; queryByCode validates the barcode field and shows the
                // prompt itself.
                SetShowingData(null);
                queryByCode(false);

                break;
            case R.id.layout_oos_collect_scanIv:

                Intent openCameraIntent = new Intent(context, MipcaActivityCapture.class);
                startActivityForResult(openCameraIntent, 6);

                break;
            case R.id.layout_oos_collect_saveTv:

                // Save goes through a fresh query; the quantity check and the SaveData call both
                // happen inside queryByCode.
                queryByCode(true);

                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙设备连接、条码扫描结果回调
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {//蓝牙设备扫码
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);

            // The screen is cleared for every scan event, including an empty result, and the query
            // starts only when the scan returned text.
            SetShowingData(null);
            if (!TextUtils.isEmpty(bean.result)) {
                barcodeEt.setText(bean.result);
                queryByCode(false);
            }
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {//蓝牙设备连接
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // 1000 marks the device connected and 1001 marks it disconnected; other codes only
            // reach the log.
            if (bean.resultCode == 1000) {

                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (bean.resultCode == 1001) {

                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    //扫描二维码结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 pairs with the camera launch in onClick; on success the scanned text is
        // written to the field and queryByCode reads it back from there.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            //扫描结果在Bundle的result这个key值
            Bundle bundle = data.getExtras();
            //显示扫描到的内容
            barcodeEt.setText(bundle.getString("result"));
            barcodeEt.setSelection(barcodeEt.getText().length());
            //查询
            queryByCode(false);
        }
    }

    //键盘按键事件回调
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        // Reacts on the non-up Enter event so one press triggers one query, and still passes the
        // event to super.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() != KeyEvent.ACTION_UP) {

            if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcodeEt.getText().toString())) {
                //查询
                queryByCode(false);
            }
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Reads both inputs when called. The quantity is captured in a final local, so the value
     * checked here is the one SaveData sends even if numEt is edited while the request runs. With
     * ifUpdate, an empty quantity stops the call before any request is made.
     */
    private void queryByCode(final boolean ifUpdate) {

        String barcode = barcodeEt.getText().toString();
        final String num = numEt.getText().toString();
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.show(this, "请输入条码/编码");
            return;
        }
        if (ifUpdate) {
            if (TextUtils.isEmpty(num)) {
                ToastUtils.show(this, "请输入补货量");
                return;
            }
        }

        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("barcode", barcode);    //编号、条码
        map.put("account", account);    //操作人账号

        RequestInternet.requestPost(Constants.RequestUrl.LAYOUT_REPLENISH_QUERY_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("排面补货-查询：" + response);

                Type type = new TypeToken<LayoutOOSCollectResult>() {
                }.getType();
                LayoutOOSCollectResult bean = new Gson().fromJson(response, type);

                // Only a flag of "Y" counts as success; otherwise the server's error message is
                // shown.
                if (TextUtils.equals(bean.flag, "Y")) {

                    //请求成功
                    SetShowingData(bean);
                    if (ifUpdate) {
                        // SetShowingData with a result does not clear numEt, and the captured num
                        // is passed directly, so the typed quantity survives the refresh.
                        SaveData(num);
                    }
                } else {
                    //服务端异常
                    ToastUtils.show(context, bean.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
                LogUtils.i("error:" + error);
            }
        });
    }

    /**
     * Sends goodId as it stands in goodIdTv after the preceding query, with qty sent as the raw
     * typed text.
     */
    private void SaveData(String qty) {

        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("goodId", goodIdTv.getText().toString());    //商品编号
        map.put("qty", qty);    //补货量
        map.put("account", account);    //操作人账号

        RequestInternet.requestPost(Constants.RequestUrl.LAYOUT_REPLENISH_SAVE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("排面补货-保存：" + response);

                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean bean = new Gson().fromJson(response, type);

                if (TextUtils.equals(bean.flag, "Y")) {

                    //请求成功
                    ToastUtils.show(context, "保存成功");
                    // Clearing also empties numEt, so the next item starts with no quantity.
                    SetShowingData(null);
                    barcodeEt.setText("");
                    //请求成功-完成提交任务
                } else {
                    //服务端异常
                    ToastUtils.show(context, bean.error.message);
                }

            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
                LogUtils.i("error:" + error);
            }
        });
    }

    /**
     * Null clears all views including the quantity and refocuses the barcode input; a result fills
     * the views and moves focus to numEt so the quantity can be entered right after a lookup. The
     * numeric fields pass through CommonUtils.to2Float before display, and the stock view reads
     * smallStockGoodNum.
     */
    private void SetShowingData(LayoutOOSCollectResult _goodsBean) {

        if (_goodsBean == null) {
            goodNameTv.setText("");
            goodIdTv.setText("");
            goodSpecTv.setText("");
            cellNumTv.setText("");
            stockNumTv.setText("");
            cellContentTv.setText("");
            suggestNumTv.setText("");
            numEt.setText("");
            barcodeEt.requestFocus();
        } else {
            goodNameTv.setText(_goodsBean.goodName);
            goodIdTv.setText(_goodsBean.goodId);
            goodSpecTv.setText(_goodsBean.pkNumber);
            cellNumTv.setText(CommonUtils.to2Float(_goodsBean.stockSumNum));
            stockNumTv.setText(CommonUtils.to2Float(_goodsBean.smallStockGoodNum));
            cellContentTv.setText(CommonUtils.to2Float(_goodsBean.content));
            suggestNumTv.setText(CommonUtils.to2Float(_goodsBean.suggNum));
            numEt.requestFocus();
        }
    }

}
