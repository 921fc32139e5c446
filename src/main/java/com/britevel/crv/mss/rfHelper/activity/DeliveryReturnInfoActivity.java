/*
 * Looks up and saves return-allocation quantities for one goods line of an order. A barcode can be
 * typed, scanned with the camera screen or delivered as a scanner event on EventBus. It is posted
 * with the order number and logged-in account to the return query endpoint, and the returned bean
 * fills the detail views. Saving reruns that query with ifSave set, compares the entered quantity
 * with the returned stock quantity, and asks for confirmation when the quantity is higher before
 * posting the save request. goodBean holds the latest query result and is reset by
 * SetShowingData(null); saveInfo reads batch and date fields from it.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DeliveryAllotGainInfoBean;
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
 * 出货采编--返配作业信息
 */

public class DeliveryReturnInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * barcodeEt holds the barcode that every query sends as goodId. numEt holds the quantity that
     * is checked and sent on save.
     */
    private EditText barcodeEt, numEt;
    private TextView goodIdTv, goodNameTv, specTv, askQtyTv,
            confQtyTv, stockQtyTv, typeTv, confQtyTag;

    /**
     * Result of the last query whose flag was "Y", or null after clearing. saveInfo takes
     * productDate, inureDate and batchNo from it.
     */
    private DeliveryAllotGainInfoBean goodBean;
    private LoadingDialog loadingDialog;
    private Context context;

    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * account comes from shared preferences and orderNo from the launching intent. queryByCode
     * returns without any message if either is empty.
     */
    private String account;
    private String orderNo;

    private BTUtils btUtils;
    private ImageView clearBtn;

    @Override
    protected void initView() {
        // initData looks up its views in this layout, so the content view must be set before it
        // runs.
        setContentView(R.layout.delivery_info_layout);
        initTitleBar("rf");
        setMidTxt("返配作业详情");

        initData();
        initListener();
    }

    private void initData() {
        context = DeliveryReturnInfoActivity.this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");

        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        barcodeEt = $(R.id.delivery_barcodeEt);
        goodIdTv = $(R.id.delivery_goodIdTv);
        specTv = $(R.id.delivery_specTv);
        goodNameTv = $(R.id.delivery_goodNameTv);
        typeTv = $(R.id.delivery_goodTypeTv);
        askQtyTv = $(R.id.delivery_askQtyTv);
        confQtyTv = $(R.id.delivery_confQtyTv);
        confQtyTag = $(R.id.delivery_conTv);
        // Replaces the layout's caption for the confirmed-quantity field with the
        // actual-allocation wording used on this screen.
        confQtyTag.setText("实配数量：");
        stockQtyTv = $(R.id.delivery_stockQtyTv);
        numEt = $(R.id.delivery_numEt);
        // Places the cursor at the end of any existing text in both inputs.
        barcodeEt.setSelection(barcodeEt.getText().length());
        numEt.setSelection(numEt.getText().length());

        account = sharePreferencesUtils.getStringValue(this,
                Constants.SPSaveKey.USERNAME_KEY);
        // Read from the "orderId" extra. If it is absent, no query or save request is ever sent.
        orderNo = getIntent().getStringExtra("orderId");

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        // Registration lets onScanResult receive scanner events on the main thread.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.delivery_barcode_scanIv).setOnClickListener(this);
        $(R.id.delivery_barcode_queryIv).setOnClickListener(this);
        $(R.id.delivery_saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delivery_barcode_queryIv:
                // Clears the details, the quantity and goodBean before the new query. If the query
                // fails, no stale item is left on screen.
                SetShowingData(null);
                queryByCode(false);
                break;
            case R.id.delivery_barcode_scanIv:
                // Request code 6 is matched in onActivityResult to pick up the camera scan.
                startActivityForResult(new Intent(context,
                                MipcaActivityCapture.class),
                        6);

                break;
            case R.id.delivery_saveBtn:
                // The quantity must be non-empty and pass CommonUtils.ifNum before any request is
                // made. On failure the field is emptied and focused.
                if (TextUtils.isEmpty(numEt.getText().toString())
                        || !CommonUtils.ifNum(numEt.getText().toString())) {
                    ToastUtils.show(context, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                    return;
                }
                // Saving runs a fresh query first, so the stock comparison uses the server's
                // current stockQty. The quantity survives because a non-null SetShowingData leaves
                // numEt alone.
                queryByCode(true);
                break;
            case R.id.title_rightBtn:
                // Clears the details and then the barcode itself.
                SetShowingData(null);
                barcodeEt.setText("");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            //扫描结果回调
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            // Runs for every scan event, even when the focus check below skips the query.
            SetShowingData(null);
            String result = bean.result;
            if (!TextUtils.isEmpty(result)) {
                //判断是否获取焦点
                if (barcodeEt.isFocused()) {
                    barcodeEt.setText(result);
                    queryByCode(false);
                }
            }
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // Code 1000 records a connected device and 1001 a failed one. Other codes only produce
            // the log line.
            if (bean.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (bean.resultCode == 1001) {
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the request-6 camera screen is used. The scanned text is
        // read from the "result" extra.
        if (requestCode == 6
                && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            barcodeEt.setText(bundle.getString("result"));
            barcodeEt.setSelection(barcodeEt.getText().length());
            queryByCode(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any Enter action other than ACTION_UP triggers a query when the barcode field is focused
        // and non-empty. The event is still passed to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            //判断是否获取焦点
            if (barcodeEt.isFocused()) {
                if (!TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    queryByCode(false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 扫码查询
     */
    private void queryByCode(final boolean ifSave) {
        // The barcode field's text is sent as goodId. An empty field shows a toast and nothing is
        // sent.
        String goodId = barcodeEt.getText().toString();
        if (TextUtils.isEmpty(goodId)) {
            ToastUtils.show(this, "请输入条码");
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(orderNo)) {
            return;
        }
        // Each of the two callbacks below dismisses this dialog.
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("goodId", goodId);
        map.put("account", account);
        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_RETURN_QUERY_URL, map,
                new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        LogUtils.i("返配作业-查询：" + response);

                        Type type = new TypeToken<DeliveryAllotGainInfoBean>() {
                        }.getType();
                        goodBean = new Gson().fromJson(response, type);
                        // Flag "Y" means the item was found. Any other flag shows the server's
                        // error message, or a generic text when no error is present.
                        if (TextUtils.equals(goodBean.flag, "Y")) {
                            // This also overwrites the barcode field with the barCode returned by
                            // the server.
                            SetShowingData(goodBean);
                            if (ifSave) {
                                // The save is dropped silently if no goods id ended up on screen.
                                if (TextUtils.isEmpty(goodIdTv.getText().toString())) {
                                    return;
                                }
                                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(orderNo)) {
                                    return;
                                }
                                // Both values are parsed as doubles. For example, input 5 against
                                // stockQty "3" gives 5 > 3, so the dialog asks first. Input 3
                                // saves at once because equal is not greater.
                                Double inputQty = Double.parseDouble(numEt.getText().toString());
                                Double stockQty = Double.parseDouble(goodBean.stockQty);
                                if (inputQty > stockQty) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage("出货暂存区没有足够的商品数量，是否还要继续？");
                                    // "否" only closes the dialog and nothing is saved. "是" saves
                                    // despite the shortfall.
                                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveInfo();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    saveInfo();
                                }
                            }
                        } else {
                            ToastUtils.show(context, goodBean != null && goodBean.error != null ? goodBean.error.message : "请求错误");
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "请求错误");
                    }
                });

    }

    /**
     * 保存返配结果
     */
    private void saveInfo() {

        // Dismissed in both callbacks of the save request.
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        // goodId is taken from the displayed goods id returned by the query, not from the barcode
        // field.
        map.put("goodId", goodIdTv.getText().toString());
        map.put("qty", numEt.getText().toString());
        map.put("account", account);
        // These three values come from goodBean, filled by the query that led to this save.
        map.put("productDate", goodBean.productDate);
        map.put("inureDate", goodBean.inureDate);
        map.put("batchNo", goodBean.batchNo);

        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_RETURN_SAVE_URL, map,
                new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        LogUtils.i("返配作业-保存：" + response);

                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        BaseBean bean = new Gson().fromJson(response, type);
                        // On success the details and barcode are cleared, ready for the next item.
                        if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                            ToastUtils.show(context, "保存成功");
                            SetShowingData(null);
                            barcodeEt.setText("");
                        } else {
                            ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "请求错误");
                    }
                });


    }

    /**
     * 清空/设置页面的数据
     */
    private void SetShowingData(DeliveryAllotGainInfoBean bean) {
        // null clears every detail view, the quantity and goodBean, then focuses the barcode
        // field. The barcode text itself is left for callers to clear.
        if (bean == null) {
            goodIdTv.setText("");
            specTv.setText("");
            goodNameTv.setText("");
            typeTv.setText("");
            askQtyTv.setText("");
            confQtyTv.setText("");
            stockQtyTv.setText("");
            numEt.setText("");
            barcodeEt.requestFocus();
            goodBean = null;
        } else {
            // The quantity input is not touched here. The three quantities are formatted through
            // CommonUtils.to2Float before display.
            barcodeEt.setText(bean.barCode);
            goodIdTv.setText(bean.goodId);
            specTv.setText(bean.goodSpec);
            goodNameTv.setText(bean.goodName);
            typeTv.setText(bean.categoryId);
            askQtyTv.setText(CommonUtils.to2Float(bean.askQty));
            confQtyTv.setText(CommonUtils.to2Float(bean.confirmQty));
            stockQtyTv.setText(CommonUtils.to2Float(bean.stockQty));
        }
    }


}
