/*
 * Drives a scrap request screen: a barcode is entered or scanned, the product details are fetched
 * from the server and shown, then a reason code, quantity and handling advice are filled in and
 * the record is posted back. Barcodes arrive four ways: typed and confirmed with Enter or the
 * query icon, returned by the camera scanner activity, or pushed over EventBus from a Bluetooth
 * scanner, and each one ends in QueryOrderInfo. Saving reuses that query with a flag, so the
 * product is fetched and shown again before SaveScrapInfo posts, taking the product id from the
 * freshly filled view. Pick lists open CommonStrListActivity and come back through
 * onActivityResult, told apart by request code.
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
import com.britevel.crv.mss.rfHelper.bean.OrderBackInfoBean;
import com.britevel.crv.mss.rfHelper.bean.ReasonCodeListBean;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every click on the screen itself through onClick and receives scanner events through the
 * EventBus subscriber below.
 */
public class ServiceCallScrapActivity extends BaseActivity implements View.OnClickListener {

    private EditText barcodeEt;
    private TextView goodNameTv;
    private TextView goodIdTv;
    private TextView allQtyTv;
    private TextView venderTv;
    private TextView lackDaysTv;
    private TextView prodAreaTv;
    private TextView outStockQtyTv;
    private TextView inStockQtyTv;
    private TextView goodStatusTv;
    private TextView DMSTv;
    private TextView oneDayTv;
    private TextView threeDaysTv;
    private TextView onWeekTv;
    private TextView fourWeeksTv;
    private TextView locateInfoTv;
    private TextView saveDeleteTv;
    private TextView outOrderDateTv;
    private TextView categoryIdTv;
    private TextView specTv;
    private EditText reasonCodeEt;
    private EditText numEt;
    private EditText adviceEt;
    private Context context;
    private BTUtils btUtils;
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * User name read from shared preferences once in initData and sent with every product query
     * and save.
     */
    private String account;
    private LoadingDialog loadingDialog;

    private ImageView clearBtn;
    /**
     * Handling advice options built locally in fetchAdvice and handed to the pick list under
     * request code 7.
     */
    private List<ReasonCodeListBean.ReasonCodeBean> listCode;
    /**
     * Reason last chosen from the server list; only its field value reaches the form.
     */
    private ReasonCodeListBean.ReasonCodeBean reasonBean = null;
    /**
     * Current advice selection, preset to the first option by fetchAdvice.
     */
    private ReasonCodeListBean.ReasonCodeBean adviceBean = null;

    @Override
    protected void initView() {
        setContentView(R.layout.servicecall_scrap_activity);
        // Views must be bound in initData before initListener attaches handlers and before
        // fetchAdvice writes into adviceEt, so this order matters.
        initData();
        initListener();
        fetchAdvice();
    }

    private void initData() {
        initTitleBar("rf");
        setMidTxt("报损申请");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        // Kept so the network callbacks can pass the activity to toasts and intents.
        context = this;
        loadingDialog = createLoadingDialog(context,"Loading...");
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);
        barcodeEt = $(R.id.scrap_barcode_et);
        goodNameTv = $(R.id.scrap_goodName_tv);
        goodIdTv = $(R.id.scrap_goodId_tv);
        allQtyTv = $(R.id.scrap_allQty_tv);
        venderTv = $(R.id.scrap_vender_tv);
        lackDaysTv = $(R.id.scrap_lackDays_tv);
        prodAreaTv = $(R.id.scrap_prodArea_tv);
        outStockQtyTv = $(R.id.scrap_outStockQty_tv);
        inStockQtyTv = $(R.id.scrap_inStockQty_tv);
        goodStatusTv = $(R.id.scrap_goodStatus_tv);
        DMSTv = $(R.id.scrap_DMS_tv);
        oneDayTv = $(R.id.scrap_oneDay_tv);
        threeDaysTv = $(R.id.scrap_threeDays_tv);
        onWeekTv = $(R.id.scrap_oneWeek_tv);
        fourWeeksTv = $(R.id.scrap_fourWeeks_tv);
        locateInfoTv = $(R.id.scrap_locateInfo_Tv);
        saveDeleteTv = $(R.id.scrap_saveDelete_tv);
        outOrderDateTv = $(R.id.scrap_outOrderDate_tv);
        categoryIdTv = $(R.id.scrap_categoryId_tv);
        specTv = $(R.id.scrap_spec_tv);
        reasonCodeEt = $(R.id.scrap_reasonCode_Et);
        numEt = $(R.id.scrap_num_Et);
        adviceEt = $(R.id.scrap_advice_Et);

        // Places each cursor at the end of any text the layout preset, so typing or a scan appends
        // rather than inserts.
        barcodeEt.setSelection(barcodeEt.getText().toString().length());
        numEt.setSelection(numEt.getText().toString().length());
        adviceEt.setSelection(adviceEt.getText().toString().length());
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        // Registration is what lets onScanResult receive Bluetooth scan and connection events.
        EventBus.getDefault().register(this);
    }

    private void initListener(){
        clearBtn.setOnClickListener(this);
        $(R.id.scrap_barcode_scanIv).setOnClickListener(this);
        $(R.id.scrap_barcode_queryIv).setOnClickListener(this);
        $(R.id.scrap_reasonCode_queryIv).setOnClickListener(this);
        $(R.id.scrap_adviceCode_queryIv).setOnClickListener(this);
        $(R.id.scrap_save_Btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_rightBtn:
                // Passing null wipes every field, including reason, quantity and advice.
                setShowingData(null);
                break;
            case R.id.scrap_barcode_scanIv:
                // Request code 3 is matched in onActivityResult to read the scanned barcode.
                startActivityForResult(new Intent(context,MipcaActivityCapture.class),3);
                break;
            case R.id.scrap_barcode_queryIv:
                if (!TextUtils.isEmpty(barcodeEt.getText())){
                    QueryOrderInfo(barcodeEt.getText().toString(),false);
                }else {
                    ToastUtils.show(context,"请输入条码/编码");
                }
                break;
            case R.id.scrap_reasonCode_queryIv:
                GainOrderCode();
                break;
            case R.id.scrap_adviceCode_queryIv:
                segueAdviceList();
                break;
            case R.id.scrap_save_Btn:
                // Checks run in screen order and stop at the first empty or bad field, moving
                // focus there so it can be corrected.
                if (TextUtils.isEmpty(barcodeEt.getText())){
                    ToastUtils.show(context,"请输入条码/编码");
                    barcodeEt.requestFocus();
                }else if (TextUtils.isEmpty(reasonCodeEt.getText())){
                    ToastUtils.show(context,"请输入原因码");
                    reasonCodeEt.requestFocus();
                }else if (TextUtils.isEmpty(numEt.getText().toString())||!CommonUtils.ifNum(numEt.getText().toString())){
                    ToastUtils.show(context,"请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                }else if (TextUtils.isEmpty(adviceEt.getText())){
                    ToastUtils.show(context,"请输入处理意见（0:或1或2）");
                    adviceEt.requestFocus();
                }else {
                    // Saving does not post directly: it re-queries the barcode with ifSaveInfo
                    // true, and the save only follows a successful lookup.
                    QueryOrderInfo(barcodeEt.getText().toString(),true);
                }
                break;
        }
    }

    private void segueAdviceList() {
        Intent intent = new Intent(context,CommonStrListActivity.class);
        // Offers the local advice options; the choice returns under request code 7.
        intent.putExtra("list",(Serializable)listCode);
        intent.putExtra("flag", "reason");
        startActivityForResult(intent,7);
    }

    //按条码获取商品信息
    private void QueryOrderInfo(String barcode,final boolean ifSaveInfo){
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        loadingDialog.show();
        Map<String, String> mapAll = new HashMap<>();
        mapAll.put("account", account);
        mapAll.put("barcode", barcode);
        RequestInternet.requestGet(Constants.RequestUrl.SERVICE_CALL_ORDER_QUERYINFO_URL, mapAll, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("报损-获取商品信息："+result);
                Type type = new TypeToken<OrderBackInfoBean>() {}.getType();
                Gson gson = new Gson();
                final OrderBackInfoBean info = gson.fromJson(result,type);
                // The server marks success with flag "Y"; any other value shows the server's error
                // message and leaves the form unchanged.
                if (TextUtils.equals(info.flag,"Y")){
                    setShowingData(info);
                    if (ifSaveInfo){
                        // The goodId is read back from the view just filled by setShowingData, so
                        // the save always uses the product from this response, not from an earlier
                        // query.
                        SaveScrapInfo(goodIdTv.getText().toString());
                    }
                }else {
                    ToastUtils.show(context,info.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i(error);
                ToastUtils.show(context,"请求错误");
            }
        });
    }

    private void fetchAdvice() {
        // Builds the advice list afresh with two options, "0" and "1", and preselects "0" so the
        // advice field is filled when the screen opens.
        listCode = new ArrayList<>();
        ReasonCodeListBean.ReasonCodeBean bean1 = new ReasonCodeListBean.ReasonCodeBean();
        bean1.setFieldvalue("0");
        bean1.setLookup("扔货");
        ReasonCodeListBean.ReasonCodeBean bean2 = new ReasonCodeListBean.ReasonCodeBean();
        bean2.setFieldvalue("1");
        bean2.setLookup("转物料");
        listCode.add(bean1);
        listCode.add(bean2);
        adviceBean = bean1;
        adviceEt.setText(adviceBean.getFieldvalue());
    }

    private void GainOrderCode() {
        loadingDialog.show();
        Map<String, String> mapAll = new HashMap<>();
        // Fetches the reason codes from the server on each tap with no parameters; a successful
        // reply opens the list under request code 6.
        RequestInternet.requestGet(Constants.RequestUrl.SERVICE_CALL_SCRAP_GAINCODE_URL, mapAll, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("报损-获取原因码："+result);
                Type type = new TypeToken<ReasonCodeListBean>() {}.getType();
                Gson gson = new Gson();
                ReasonCodeListBean reasonCodeList = gson.fromJson(result,type);
                if (TextUtils.equals(reasonCodeList.flag,"Y")){
                    Intent intent = new Intent(context,CommonStrListActivity.class);
                    intent.putExtra("list",(Serializable)reasonCodeList.getItems());
                    intent.putExtra("flag", "reason");
                    startActivityForResult(intent,6);
                }else {
                    ToastUtils.show(context,reasonCodeList.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i("请求错误："+error);
                ToastUtils.show(context,"请求错误");
            }
        });
    }

    private void SaveScrapInfo(String goodId) {
        // With no product id nothing is posted and no message is shown, for example when the
        // lookup returned an empty goodId.
        if (TextUtils.isEmpty(goodId))
            return;
        loadingDialog.show();
        Map<String, String> mapAll = new HashMap<>();
        mapAll.put("account", account);
        mapAll.put("goodId", goodId);
        // Reason, quantity and advice are read from the fields at send time, after QueryOrderInfo
        // has refreshed only the product views.
        mapAll.put("reason",reasonCodeEt.getText().toString());
        mapAll.put("upqty",numEt.getText().toString());
        mapAll.put("bussinesType","3");
        mapAll.put("advise", adviceEt.getText().toString());
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_SAVEINFO_URL, mapAll, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("报损-保存商品信息："+result);
                Type type = new TypeToken<BaseBean>() {}.getType();
                Gson gson = new Gson();
                BaseBean info = gson.fromJson(result,type);
                if (TextUtils.equals(info.flag,"Y")){
                    ToastUtils.show(context,"保存成功");
                    // A successful save clears the whole form and returns focus to the barcode
                    // field, ready for the next item.
                    setShowingData(null);
                }else {
                    ToastUtils.show(context,info.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i(error);
                // Unlike the other error paths, this shows the raw error string from the request
                // layer.
                ToastUtils.show(context,""+error);
            }
        });
    }

    /**
     * Delivered on the main thread, so the views can be updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            // A scan only fills the barcode when that field has focus; scans arriving while
            // another field is focused are dropped.
            if (!TextUtils.isEmpty(bean.result) && barcodeEt.isFocused()) {
                barcodeEt.setText(bean.result);
                if (!TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    QueryOrderInfo(barcodeEt.getText().toString(),false);
                }
            }
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // Code 1000 marks the Bluetooth scanner as connected in BTUtils and 1001 marks it as
            // disconnected; any other code only gets logged.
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
        // Cancelled or failed pick and scan results are ignored, leaving the fields as they were.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 3:
                    // The camera scanner returns the barcode under the "result" extra.
                    Bundle bundle = data.getExtras();
                    String scanBarcode = bundle.getString("result");
                    barcodeEt.setText(scanBarcode);
                    // Focus moves on to the reason code, the next field the save checks require.
                    reasonCodeEt.requestFocus();
                    if (!TextUtils.isEmpty(scanBarcode)){
                        QueryOrderInfo(scanBarcode,false);
                    }
                    break;
                case 6:
                    // Both pick lists return the chosen bean as a serializable "result" extra;
                    // after a reason is chosen, focus moves to the quantity.
                    reasonBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
                    reasonCodeEt.setText(reasonBean.getFieldvalue());
                    numEt.requestFocus();
                    break;
                case 7:
                    adviceBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
                    // The advice field shows only the option's field value, such as "0" or "1".
                    adviceEt.setText(adviceBean.getFieldvalue());
                    break;
            }
        }
    }

    private void setShowingData(OrderBackInfoBean info){
        // Clears every field, including the user-entered reason, quantity and advice, so after a
        // clear or a save the advice must be picked again.
        if (null == info){
            barcodeEt.setText("");
            goodNameTv.setText("");
            goodIdTv.setText("");
            allQtyTv.setText("");
            venderTv.setText("");
            lackDaysTv.setText("");
            prodAreaTv.setText("");
            outStockQtyTv.setText("");
            inStockQtyTv.setText("");
            goodStatusTv.setText("");
            DMSTv.setText("");
            oneDayTv.setText("");
            threeDaysTv.setText("");
            onWeekTv.setText("");
            fourWeeksTv.setText("");
            locateInfoTv.setText("");
            saveDeleteTv.setText("");
            outOrderDateTv.setText("");
            categoryIdTv.setText("");
            specTv.setText("");
            reasonCodeEt.setText("");
            numEt.setText("");
            adviceEt.setText("");
            barcodeEt.requestFocus();
        }else {
            // Filling from a response leaves reason, quantity and advice untouched, which the save
            // path relies on when it re-queries before posting.
            barcodeEt.setText(info.reArtBarcode);
            goodNameTv.setText(info.goodName);
            goodIdTv.setText(info.goodId);
            // Numeric quantities pass through CommonUtils.to2Float before display, while text
            // fields are shown as received.
            allQtyTv.setText(CommonUtils.to2Float(info.allQty));
            venderTv.setText(info.vender);
            lackDaysTv.setText(info.lackDays);
            prodAreaTv.setText(info.prodArea);
            outStockQtyTv.setText(CommonUtils.to2Float(info.prepareOutQty));
            inStockQtyTv.setText(CommonUtils.to2Float(info.prepareInQty));
            // The status view shows cellNo and the saveDelete view shows sumStock, so labels and
            // bean fields do not match by name.
            goodStatusTv.setText(info.cellNo);
            DMSTv.setText(CommonUtils.to2Float(info.dms));
            oneDayTv.setText(CommonUtils.to2Float(info.toDaySaleQty));
            threeDaysTv.setText(CommonUtils.to2Float(info.threeSaleQty));
            onWeekTv.setText(CommonUtils.to2Float(info.oneWeekQty));
            fourWeeksTv.setText(CommonUtils.to2Float(info.fourWeekQty));
            locateInfoTv.setText(info.locateInfo);
            saveDeleteTv.setText(info.sumStock);
            outOrderDateTv.setText(info.outOrderDat);
            categoryIdTv.setText(info.categoryId);
            specTv.setText(info.pkNumber);

            barcodeEt.requestFocus();
            // Keeps focus and cursor at the end of the barcode so a following scan or Enter
            // targets it.
            barcodeEt.setSelection(barcodeEt.getText().length());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts to Enter on every action except key-up, so one press triggers a single query, and
        // only while the barcode field is focused and non-empty.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP ){
            String code = barcodeEt.getText().toString();
            if (barcodeEt.isFocused() && !TextUtils.isEmpty(code)){
                QueryOrderInfo(code,false);
            }
        }
        // The event is always passed on, so Enter still reaches the focused view after the query
        // starts.
        return super.dispatchKeyEvent(event);
    }
}
