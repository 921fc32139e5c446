/*
 * Shows and saves one item of a local return order: the user enters or scans a barcode, the code
 * looks it up against the order, fills the product fields, and on save sends the typed return
 * quantity. A barcode reaches queryByCode four ways: the query button, the camera scanner result
 * (request code 6), Bluetooth scan events from EventBus, and the Enter key. Saving is chained:
 * queryByCode with ifSave true calls saveInfo only after a successful lookup has filled goodIdTv,
 * so the goods id saved is the server's, not the typed text. SetShowingData(null) resets the form
 * before each lookup and after a successful save. orderNo comes from the launching intent and
 * account from shared preferences, and both must be non-empty for any request to be sent.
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
import com.britevel.crv.mss.rfHelper.bean.DeliveryBackWorkGainInfoBean;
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
 * 本地退货作业
 */
public class DeliveryBackWorkInfoActivity extends BaseActivity implements View.OnClickListener{
    private EditText barcodeEt;
    private TextView goodIdTv; //商品编码
    private TextView specTv; //规格
    private TextView goodNameTv; //商品名称
    private TextView typeTv; //商品分类
    private TextView askQtyTv; //申请数
    private TextView confQtyTv; //确认数
    private TextView stockQtyTv; //库存数
    /**
     * The only quantity the user types; its text is sent as reartNumber by saveInfo and is not
     * overwritten by a successful lookup.
     */
    private EditText numEt; //实退数

    private ImageView clearBtn;

    private Context context;
    private SharePreferencesUtils sharePreferencesUtils;
    private LoadingDialog loadingDialog;
    private BTUtils btUtils;

    /**
     * orderNo is read from the intent extra "orderNo" and account from preferences in initData; if
     * either is empty, queryByCode and saveInfo return without any request or message.
     */
    private String orderNo;//用户名、申请单号
    private String account;

    @Override
    protected void initView() {
        setContentView(R.layout.delivery_info_layout);
        initTitleBar("rf");
        setMidTxt("本地退货作业详情");

        // initData must run before initListener, because initListener attaches the click handler
        // to clearBtn, which initData assigns.
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        // One dialog is shared by the query and save requests; each callback, success or error,
        // dismisses it.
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
        stockQtyTv = $(R.id.delivery_stockQtyTv);
        numEt = $(R.id.delivery_numEt);

        ((TextView)$(R.id.delivery_conTv)).setText("实退数量：");

        // Puts the cursor after any existing text so typing or a scan appends at the end.
        barcodeEt.setSelection(barcodeEt.getText().length());
        numEt.setSelection(numEt.getText().length());

        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        orderNo = getIntent().getStringExtra("orderNo");

        // Smart link is switched on and the activity registers for ScanResultBean events, which
        // onScanResult receives on the main thread.
        btUtils = BTUtils.getInstance();
        /*建立连接*/
        btUtils.setSmartLink(true);//开启智能连接功能
        /*注册EventBus*/
        EventBus.getDefault().register(this);
    }

    private void initListener(){
        clearBtn.setOnClickListener(this);

        $(R.id.delivery_barcode_scanIv).setOnClickListener(this);
        $(R.id.delivery_barcode_queryIv).setOnClickListener(this);
        $(R.id.delivery_saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The barcode is read once before the switch, so every branch uses the text as it was at
        // click time.
        String code = barcodeEt.getText().toString();
        switch (v.getId()) {
            case R.id.title_rightBtn:
                // The clear button empties the product fields and quantity, then the barcode
                // itself.
                SetShowingData(null);
                barcodeEt.setText("");
                break;

            case R.id.delivery_barcode_scanIv:
                // Request code 6 must match the check in onActivityResult, or the scanned code is
                // ignored.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), 6);
                break;

            case R.id.delivery_barcode_queryIv://查询
                if (!TextUtils.isEmpty(code)) {
                    SetShowingData(null);//清除上次查询结果
                    queryByCode(code, false);
                } else {
                    ToastUtils.show(DeliveryBackWorkInfoActivity.this, "请输入条码");
                }
                break;

            case R.id.delivery_saveBtn://保存
                if (!TextUtils.isEmpty(code)) {
                    // An empty quantity, or one that CommonUtils.ifNum rejects, stops the save
                    // before any request; the field is emptied and focused for re-entry.
                    if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
                        ToastUtils.show(context, "请输入合法的数字");
                        numEt.setText("");
                        numEt.requestFocus();
                        return;
                    }
                    // Saving goes through a fresh lookup first; the actual save runs inside the
                    // lookup's success callback.
                    queryByCode(code, true);
                } else {
                    ToastUtils.show(DeliveryBackWorkInfoActivity.this, "请输入条码");
                }
                break;
        }

    }

    /*接收扫描结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean){
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if(bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE){
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            // The old result is cleared, and barcode focus requested, before the scanned text is
            // checked.
            SetShowingData(null);//清除上次查询结果
            String gainCode = bean.result;
            // The scan is used only if it is non-empty and the barcode field has focus; otherwise
            // the form stays cleared and no query is sent.
            if(!TextUtils.isEmpty(gainCode) && barcodeEt.isFocused()){
                barcodeEt.setText(gainCode);
                queryByCode(gainCode, false);
            }
        }else if(bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE){
            LogUtils.i("蓝牙设备连接回调："+bean.resultCode);
            // resultCode 1000 sets the connected flag to true, 1001 sets it to false, and any
            // other code changes nothing.
            if (bean.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (bean.resultCode == 1001){
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    /*获取扫描结果*/
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            // 处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                // The scanner returns the code in the "result" extra; it is both shown and queried
                // at once, with the cursor moved to its end.
                Bundle bundle = data.getExtras();
                barcodeEt.setText(bundle.getString("result"));
                barcodeEt.setSelection(barcodeEt.getText().length());
                queryByCode(bundle.getString("result"), false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Only non-UP actions trigger a query, so a single press of Enter sends one request
            // rather than one for down and one for up; the event still goes on to super.
            if (event.getAction() != KeyEvent.ACTION_UP){
                if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    queryByCode(barcodeEt.getText().toString(), false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 跟据条码查询商品
     * @param code 条码
     */
    private void queryByCode(String code, boolean ifSave){
        // Without account and order number nothing is sent, and no loading dialog is shown.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(orderNo))
            return;

        loadingDialog.show();
		Map<String, String> params = new HashMap<>();
		params.put("orderNo", orderNo);//申请单号
		params.put("goodId", code);//商品编号
        params.put("account", account);//当前登录用户名

		RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_BACKWORK_QUERY_URL, params, new OnResponseListener() {
			@Override
			public void onSuccess(String string) {
				loadingDialog.dismiss();
                LogUtils.i("调拨出货-查询：" + string);

                // The reply is parsed as DeliveryBackWorkGainInfoBean; only flag "Y" counts as
                // success, otherwise the server's error message is shown, or a generic one if
                // there is none.
                Type type = new TypeToken<DeliveryBackWorkGainInfoBean>() {}.getType();
                DeliveryBackWorkGainInfoBean bean = new Gson().fromJson(string, type);
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    // This rewrites the barcode field with the server's barcode but leaves the
                    // typed quantity untouched, which the save step depends on.
                    SetShowingData(bean);
                    if (ifSave){
                        // The goods id is taken from the field just filled from bean.goodId; if
                        // the server sent none, the save is skipped with no message.
                        if (!TextUtils.isEmpty(goodIdTv.getText().toString())){//设置了商品信息
                            saveInfo(goodIdTv.getText().toString());
                        }
                    }
                } else {
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
			}

			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
    }

    /**
     * 保存信息
     * @param code 所选商品编码
     */
    private void saveInfo(String code){
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(orderNo))
            return;

        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);//申请单号
        params.put("goodId", code);//商品编号
        // The quantity is read when the save runs, after the lookup; it was validated in onClick
        // and survives SetShowingData(bean) unchanged.
        params.put("reartNumber", numEt.getText().toString());//实退数
        params.put("account", account);//当前登录用户名

        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_BACKWORK_UPDATE_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String string) {
                loadingDialog.dismiss();
                LogUtils.i("调拨出货-保存："+string);

                Type type = new TypeToken<BaseBean>() {}.getType();
                // Only the common flag and error fields matter here, so the reply is parsed as
                // BaseBean.
                BaseBean bean = new Gson().fromJson(string, type);
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    ToastUtils.show(context, "保存成功");

                    // On success the form and barcode are emptied and focus returns to the
                    // barcode, ready for the next item.
                    SetShowingData(null);//清除上次查询结果
                    barcodeEt.setText("");
                } else {
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    /**
     * 填充控件，设置控件内容
     * @param bean 传null则清空控件内容
     */
    private void SetShowingData(DeliveryBackWorkGainInfoBean bean){
        // The null branch also empties the quantity and focuses the barcode; the non-null branch
        // never touches the quantity.
        if (bean == null){
            goodIdTv.setText("");
            specTv.setText("");
            goodNameTv.setText("");
            typeTv.setText("");
            askQtyTv.setText("");
            confQtyTv.setText("");
            stockQtyTv.setText("");
            numEt.setText("");

            barcodeEt.requestFocus();
        } else {
            barcodeEt.setText(bean.barcode);//条码
            goodIdTv.setText(bean.goodId);//商品编码
            specTv.setText(bean.goodSpec);//规格
            goodNameTv.setText(bean.goodName);//商品名称
            typeTv.setText(bean.categoryId);//商品分类
            // The three quantities are formatted through CommonUtils.to2Float before display.
            askQtyTv.setText(CommonUtils.to2Float(bean.askQty));//申请数
            confQtyTv.setText(CommonUtils.to2Float(bean.confirmQty));//确认数
            stockQtyTv.setText(CommonUtils.to2Float(bean.omStockQty));//库存数
        }
    }
}
