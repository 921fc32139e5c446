/*
 * Real-time stock lookup for one item, keyed by a single barcode/code field. Input comes from
 * typing, a camera scan (which queries at once) or a Bluetooth scanner posting ScanResultBean over
 * EventBus. Each query sends the text as goodsId along with the stored account. getCurrStockQty
 * clears the screen through SetShowingData(null) before the request; a successful response fills
 * the name, spec, stock and sales fields and lists the storage areas. The clear button and the
 * mute and SysRq keys empty the field.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.CurrStockQueryBean;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrStockQueryActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LoadingDialog loadingDialog;
    private ImageView clearBtn;

    private EditText barcodeEt;
    private TextView goodNameTv,goodSpecTv,stockNumTv,saleNumTv;
    private ListView listView;

    /**
     * Backing list of the ListView adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same list instance the adapter was built with.
     */
    private List<String> dataList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Read once from preferences at start and sent as "account" with every query.
     */
    private String account;
    private SharePreferencesUtils sharePreferencesUtils;

    private BTUtils btUtils;

    @Override
    protected void initView() {
        setContentView(R.layout.curr_stock_query_activity);
        initTitleBar("rf");
        setMidTxt("实时库存查询");
        initData();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context,"loading...");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        barcodeEt = $(R.id.stockQuery_barcodeEt);
        goodNameTv = $(R.id.stockQuery_goodNameTv);
        goodSpecTv = $(R.id.stockQuery_goodSpecTv);
        stockNumTv = $(R.id.stockQuery_stockNumTv);
        saleNumTv = $(R.id.stockQuery_saleNumTv);
        listView = $(R.id.stockQuery_listView);

        barcodeEt.setSelection(barcodeEt.getText().length());

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dataList);
        listView.setAdapter(adapter);


        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);

        // Registration lets onScanResult receive scanner events on the main thread.
        EventBus.getDefault().register(this);

        clearBtn.setOnClickListener(this);
        findViewById(R.id.stockQuery_scanIv).setOnClickListener(this);
        findViewById(R.id.stockQuery_queryIv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.stockQuery_scanIv: //扫码
                startActivityForResult(new Intent(context, MipcaActivityCapture.class),6);
                break;
            case R.id.title_rightBtn: //清除
                SetShowingData(null);
                barcodeEt.setText("");
                break;
            case R.id.stockQuery_queryIv: //查询
                getCurrStockQty();
                break;
        }
    }

    /**
     * Unlike a camera scan, a Bluetooth scan only fills the field and waits for Enter or the query
     * button. Connect codes 1000 and 1001 set BTUtils connected or disconnected, and other codes
     * are only logged.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 6: //扫描结果回调
                if(resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    barcodeEt.setText(bundle.getString("result"));
                    // A camera scan queries straight away, so no extra key press is needed.
                    getCurrStockQty();
                }
                break;
        }
    }

    /**
     * The text is read before SetShowingData(null) empties the field, so the request still carries
     * it. On success the field is refilled from the response's barcode; on failure it stays empty.
     */
    private void getCurrStockQty() {
        String barcode = barcodeEt.getText().toString();
        if(TextUtils.isEmpty(barcode)){
            ToastUtils.show(context,"请输入商品条码/编码");
            return;
        }

        // Clearing first also empties the area list, so the addAll in a later successful response
        // does not pile on top of the previous item's rows.
        SetShowingData(null);
        loadingDialog.show();
        Map<String,String> params = new HashMap<>();
        params.put("goodsId", barcode);
        params.put("account", account);
        RequestInternet.requestGet(Constants.RequestUrl.QUERY_CURRENT_STOCK_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("获取实时库存查询："+response);
                Type currStockBeanType = new TypeToken<CurrStockQueryBean>(){}.getType();
                CurrStockQueryBean bean = new Gson().fromJson(response, currStockBeanType);

                if(bean != null && TextUtils.equals(bean.flag, "Y")){
                    SetShowingData(bean);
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
     * A null bean resets every field and the list and refocuses the input. A bean fills the text
     * views and appends its areas to the list that the earlier clear emptied.
     */
    private void SetShowingData(CurrStockQueryBean bean) {
        if(bean==null){
            barcodeEt.setText("");
            goodNameTv.setText("");
            goodSpecTv.setText("");
            stockNumTv.setText("");
            saleNumTv.setText("");

            barcodeEt.requestFocus();
            dataList.clear();
            adapter.notifyDataSetChanged();
        }else{
            barcodeEt.setText(bean.getBarcode());
            goodNameTv.setText(bean.getGoodName());
            goodSpecTv.setText(bean.getPkNumber());
            stockNumTv.setText(bean.getTotalNumber());
            saleNumTv.setText(bean.getAmountSum());
            barcodeEt.setSelection(barcodeEt.getText().length());

            // areaRef is split on ";", so "A01;B02" gives two list rows, "A01" and "B02".
            List<String> areaList = Arrays.asList(bean.getAreaRef().split(";"));
            dataList.addAll(areaList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Enter queries on key-up only, while the barcode field has focus and holds text. The mute and
     * SysRq keys clear the field on key-down. Every event still reaches super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            if(barcodeEt.isFocused() ) {
                if(!TextUtils.isEmpty(barcodeEt.getText().toString())){
                    getCurrStockQty();
                }
            }
        }else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            barcodeEt.setText("");
        }else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {
            barcodeEt.setText("");
        }

        return super.dispatchKeyEvent(event);
    }
}
