/*
 * Looks up real-time sales stock for one item. On start it fetches the report menu and keeps the
 * reportId of the entry whose reportName equals this screen's title, and a query is refused until
 * that id is set. A query sends the barcode and/or goods id together with reportId; the fields are
 * filled by hand, by a camera scan through MipcaActivityCapture, or by a Bluetooth scanner posting
 * ScanResultBean events over EventBus. A successful, non-empty result is passed as a serializable
 * list to CurrStockInfoActivity, and both fields are emptied again when the user returns here.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.CurrStockBean;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CurrStockActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LoadingDialog loadingDialog;
    private ImageView clearBtn;

    /**
     * At least one of these must hold text before a query; each non-empty one becomes its own
     * request parameter.
     */
    private EditText barcodeEt,goodIdEt;

    private String account;
    private SharePreferencesUtils sharePreferencesUtils;

    private BTUtils btUtils;

    /**
     * Empty until getCurrStockList finds the matching menu entry; it stays empty if that request
     * fails, fails to parse or has no matching entry, and getCurrStockQty then only shows a toast.
     */
    private String reportId = "";

    /**
     * initData must run first because it creates the dialog and finds the views that initListener
     * and getCurrStockList use; the menu request starts at once, so reportId is normally ready
     * before the user queries.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.curr_stock_activity);
        initTitleBar("rf");
        setMidTxt("实时销售库存");
        initData();
        initListener();
        getCurrStockList();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context,"loading...");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        barcodeEt = $(R.id.currStock_barcode_et);
        goodIdEt = $(R.id.currStock_goodId_et);

        barcodeEt.setSelection(barcodeEt.getText().length());
        goodIdEt.setSelection(barcodeEt.getText().length());

        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);

        // Registration lets onScanResult receive ScanResultBean posts on the main thread.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.currStock_barcode_scanIv).setOnClickListener(this);
        $(R.id.currStock_goodId_scanIv).setOnClickListener(this);
        $(R.id.currStock_confirmBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.currStock_barcode_scanIv: //扫码
                // Request code 6 sends the camera result to the barcode field; code 8 below sends
                // it to the goods id field.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class),6);
                break;
            case R.id.title_rightBtn: //清除
                // SetShowingData(null) already empties both fields and refocuses the barcode
                // field, so the next entry goes there.
                SetShowingData(null);
                barcodeEt.setText("");
                break;
            case R.id.currStock_confirmBtn: //查询
                getCurrStockQty();
                break;
            case R.id.currStock_goodId_scanIv:
                startActivityForResult(new Intent(context, MipcaActivityCapture.class),8);
                break;
        }
    }

    /**
     * Bluetooth scan results fill only the barcode field and never start a query. For connect
     * events, code 1000 marks BTUtils connected, code 1001 marks it disconnected, and any other
     * code is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在UI线程中执行
    public void onScanResult(ScanResultBean scanResultBean){
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if(scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE){
            LogUtils.i("蓝牙设备扫码回调："+scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调："+scanResultBean.result);
            String result = scanResultBean.result;
            if(!TextUtils.isEmpty(result)){
                barcodeEt.setText(result);
            }
        }else if(scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE){
            LogUtils.i("蓝牙设备连接回调："+scanResultBean.resultCode);
            if(scanResultBean.resultCode == 1000){
                ToastUtils.show(context,"设备连接成功");
                btUtils.setConnectDevices(true);
            }else if(scanResultBean.resultCode == 1001){
                ToastUtils.show(context,"设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }

    }

    /**
     * Cancelled scans are ignored. A result only fills its field and moves the cursor to the end,
     * so the user still presses confirm or Enter to query.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 6:
                if(resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    barcodeEt.setText(bundle.getString("result"));
                    barcodeEt.setSelection(barcodeEt.getText().length());
                    ToastUtils.show(mContext,"code: " + barcodeEt.getText());
                }
                break;
            case 8:
                if(resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    goodIdEt.setText(bundle.getString("result"));
                    goodIdEt.setSelection(goodIdEt.getText().length());
                }
                break;
        }
    }

    /**
     * The two guards run in order. A missing reportId is reported before empty inputs, because the
     * request cannot be built without reportId.
     */
    private void getCurrStockQty() {
        if(TextUtils.isEmpty(reportId)){
            ToastUtils.show(context,"获取实时报表菜单列表失败！");
            return;
        }
        String barcode = barcodeEt.getText().toString();
        String goodsId = goodIdEt.getText().toString();
        if(TextUtils.isEmpty(barcode)&&TextUtils.isEmpty(goodsId)){
            ToastUtils.show(context,"请填写商品条码和编码信息");
            return;
        }

        loadingDialog.show();
        Map<String,String> params = new HashMap<>();
        // Empty inputs are left out of the map, so entering only a goods id sends goodsId and
        // reportId but no barcode key.
        if(!TextUtils.isEmpty(barcode)){
            params.put("barcode", barcode);
        }
        if(!TextUtils.isEmpty(goodsId)){
            params.put("goodsId", goodsId);
        }
        params.put("reportId", reportId);
        RequestInternet.requestGet(Constants.RequestUrl.GET_CURRENT_STOCK_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("获取实时销售库存："+response);
                Type currStockBeanType = new TypeToken<CurrStockBean>(){}.getType();
                final CurrStockBean bean = new Gson().fromJson(response, currStockBeanType);

                // flag "Y" marks success. On failure the server's error.message is shown, or
                // generic text when the bean or its error is null.
                if(bean != null && TextUtils.equals(bean.flag, "Y")){
                    if(bean.getData()==null
                            || bean.getData().size()==0){
                        ToastUtils.show(context, "查询没有结果哦~");
                    }else{
                        Intent intent = new Intent(context, CurrStockInfoActivity.class);
                        // The whole result list travels in the "data" extra, and
                        // CurrStockInfoActivity turns it into rows.
                        intent.putExtra("data", (Serializable) bean.getData());
                        startActivity(intent);
                    }
                }else{
                    ToastUtils.show(context,bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context,"请求错误");
            }
        });
    }

    /**
     * Sends a request with no parameters for the list of real-time reports. Its only effect is to
     * set reportId and close the loading dialog.
     */
    private void getCurrStockList(){
        loadingDialog.show();
        Map<String,String> params = new HashMap<>();
        RequestInternet.requestGet(Constants.RequestUrl.GET_CURRENT_STOCKLIST_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("获取实时报表菜单列表："+response);
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject json = new JSONObject(response);
                        if(TextUtils.equals("Y", json.optString("flag")) ){
                            JSONArray array = json.optJSONArray("data");
                            if(array!=null && array.length()>0){
                                for(int i=0; i<array.length(); i++){
                                    // The loop stops at the first entry whose name matches the
                                    // title string set in initView, so with duplicate names the
                                    // earliest reportId wins.
                                    if(TextUtils.equals("实时销售库存",array.getJSONObject(i).optString("reportName"))){
                                        reportId = array.getJSONObject(i).optString("reportId");
                                        return;
                                    }
                                }
                            }
                        }else{
                            // A flag other than "Y" shows the server's error message and leaves
                            // reportId empty.
                            ToastUtils.show(context, json.optJSONObject("error").optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context,"请求错误");
            }
        });
    }

    /**
     * Only the null case does anything: it empties both inputs and refocuses the barcode field. A
     * non-null bean is ignored.
     */
    private void SetShowingData(BaseBean bean) {
        if(bean==null){
            barcodeEt.setText("");
    		goodIdEt.setText("");
            barcodeEt.requestFocus();
        }
    }

    /**
     * Enter triggers a query on every action except key-up, and only while the goods id field has
     * focus and either field holds text. The event is always passed on to super afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction()!= KeyEvent.ACTION_UP) {
            if(goodIdEt.isFocused() ) {
                if((!TextUtils.isEmpty(barcodeEt.getText().toString()))||(!TextUtils.isEmpty(goodIdEt.getText().toString()))){
                    getCurrStockQty();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * This runs when the user comes back from CurrStockInfoActivity, so the previous query's
     * inputs are cleared for the next item.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        barcodeEt.setText("");
		goodIdEt.setText("");
        barcodeEt.requestFocus();
    }

}
