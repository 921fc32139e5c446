/*
 * Order-request screen. The user types or scans a barcode, fetches that item's stock and sales
 * figures from the server, picks a reason code from a list screen, enters a quantity and saves.
 * Saving is chained: the item is looked up again first, and the save is posted only if that lookup
 * succeeds, using the goodId that lookup just displayed. Barcodes come from the camera scanner
 * screen (request 3), from Bluetooth scanner events delivered through EventBus, or from typing
 * followed by Enter. Request code 6 is the reason picker. Every request shares one loading dialog,
 * and the clear button resets the whole form.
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * service call订货申请界面
 */

public class ServiceCallOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity itself, assigned in initData; it serves as the context for toasts,
     * intents and preferences.
     */
    private Context context;
    /**
     * Because this is declared here, the name refers inside this class to the dialog built in
     * initData, not to any inherited field with the same name.
     */
    private LoadingDialog loadingDialog;

    private SharePreferencesUtils sharePreferencesUtils;
    private BTUtils btUtils;
    /**
     * Read once from preferences at start-up and sent with both the query and the save requests.
     */
    private String account;

    private ImageView clearBtn;
    private EditText barcodeEt;
    private TextView goodNameTv, goodIdTv, allQtyTv, venderTv, lackDaysTv, prodAreaTv,
            outStockQtyTv, inStockQtyTv, goodStatusTv, DMSTv, oneDayTv, threeDaysTv,
            onWeekTv, fourWeeksTv, locateInfoTv, saveDeleteTv, outOrderDateTv, categoryIdTv, specTv;
    private EditText reasonCodeEt, numEt;
    private TextView saveTv;


    /**
     * Filled from the reason picker's result. Only its field value is copied into reasonCodeEt,
     * and saving reads that edit text, so a hand-typed code is sent just the same.
     */
    private ReasonCodeListBean.ReasonCodeBean reasonBean = null;


    @Override
    protected void initView() {
        setContentView(R.layout.servicecall_order_activity);

        // initData has to run before initListener, since the listeners attach to clearBtn and
        // saveTv, which are only assigned there.
        initData();
        initListener();
    }

    //初始化
    private void initData() {
        initTitleBar("rf");
        setMidTxt("订货申请");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        context = this;
        loadingDialog = createLoadingDialog(context, "Loading...");
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);

        barcodeEt = $(R.id.order_barcode_et);
        goodNameTv = $(R.id.order_goodName_tv);
        goodIdTv = $(R.id.order_goodId_tv);
        allQtyTv = $(R.id.order_allQty_tv);
        venderTv = $(R.id.order_vender_tv);
        lackDaysTv = $(R.id.order_lackDays_tv);
        prodAreaTv = $(R.id.order_prodArea_tv);
        outStockQtyTv = $(R.id.order_outStockQty_tv);
        inStockQtyTv = $(R.id.order_inStockQty_tv);
        goodStatusTv = $(R.id.order_goodStatus_tv);
        DMSTv = $(R.id.order_DMS_tv);
        oneDayTv = $(R.id.order_oneDay_tv);
        threeDaysTv = $(R.id.order_threeDays_tv);
        onWeekTv = $(R.id.order_oneWeek_tv);
        fourWeeksTv = $(R.id.order_fourWeeks_tv);
        locateInfoTv = $(R.id.order_locateInfo_Tv);
        saveDeleteTv = $(R.id.order_saveDelete_tv);
        outOrderDateTv = $(R.id.order_outOrderDate_tv);
        categoryIdTv = $(R.id.order_categoryId_tv);
        specTv = $(R.id.order_spec_tv);

        reasonCodeEt = $(R.id.order_reasonCode_Et);
        numEt = $(R.id.order_num_Et);
        saveTv = $(R.id.order_save_Btn);

        // Puts the cursor after any preset text, so typing or scanning appends at the end.
        barcodeEt.setSelection(barcodeEt.getText().toString().length());
        numEt.setSelection(numEt.getText().toString().length());

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);

        // Registration is what lets onScanResult receive ScanResultBean events from the Bluetooth
        // scanner.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.order_barcode_scanIv).setOnClickListener(this);
        $(R.id.order_barcode_queryIv).setOnClickListener(this);
        $(R.id.order_reasonCode_queryIv).setOnClickListener(this);
        saveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightBtn:
                setShowingData(null);
                break;
            case R.id.order_barcode_scanIv:
                Intent intent = new Intent(context, MipcaActivityCapture.class);
                // The number 3 is matched in onActivityResult, where the barcode returned by the
                // capture screen is read.
                startActivityForResult(intent, 3);
                break;
            case R.id.order_barcode_queryIv:
                if (TextUtils.isEmpty(barcodeEt.getText())) {
                    ToastUtils.show(context, "请输入条码/编码");
                    return;
                }
                // Passing false only refreshes the displayed item and never saves.
                QueryOrderInfo(barcodeEt.getText().toString(), false);
                break;
            case R.id.order_reasonCode_queryIv:
                GainOrderCode();
                break;
            case R.id.order_save_Btn:
                // Fields are checked in order: barcode, then reason code, then quantity. The first
                // failure focuses that field and stops, so at most one toast appears per tap.
                if (TextUtils.isEmpty(barcodeEt.getText())) {
                    ToastUtils.show(context, "请输入条码/编码");
                    barcodeEt.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(reasonCodeEt.getText())) {
                    ToastUtils.show(context, "请输入原因码");
                    reasonCodeEt.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(numEt.getText().toString()) ||
                        !CommonUtils.ifNum(numEt.getText().toString())) {
                    // A non-numeric quantity is also wiped, so the user retypes it from an empty
                    // field.
                    ToastUtils.show(context, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                    return;
                }
                // Save does not post at once: it runs the lookup with true, so the goodId that
                // gets saved belongs to the barcode currently typed, even if that barcode was
                // edited after the last query.
                QueryOrderInfo(barcodeEt.getText().toString(), true);
                break;
            default:
                break;
        }
    }

    //查询订货信息
    private void QueryOrderInfo(final String barcode, final boolean ifSaveInfo) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("barcode", barcode);
        RequestInternet.requestGet(Constants.RequestUrl.SERVICE_CALL_ORDER_QUERYINFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("订货-获取订货信息：" + response);
                Type type = new TypeToken<OrderBackInfoBean>() {
                }.getType();
                OrderBackInfoBean result = new Gson().fromJson(response, type);
                if (TextUtils.equals(result.flag, "Y")) {
                    // The form is filled before saving on purpose. SaveOrderInfo reads goodIdTv,
                    // so this step puts the freshly returned goodId there. Filling the form leaves
                    // the reason and quantity fields as they were, so the save still sends them.
                    setShowingData(result);
                    if (ifSaveInfo) SaveOrderInfo(goodIdTv.getText().toString());
                } else {
                    // A failed lookup shows the server's message, and no save happens even when
                    // one was asked for.
                    ToastUtils.show(context, result.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i(error);
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    //获取原因码列表
    private void GainOrderCode() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // The reason-code list takes no parameters, so an empty map is sent.
        RequestInternet.requestGet(Constants.RequestUrl.SERVICE_CALL_ORDER_GAINCODE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("订货-获取原因码：" + response);
                Type type = new TypeToken<ReasonCodeListBean>() {
                }.getType();
                ReasonCodeListBean result = new Gson().fromJson(response, type);
                if (TextUtils.equals(result.flag, "Y")) {
                    Intent intent = new Intent(context, CommonStrListActivity.class);
                    // The items are passed as a Serializable extra together with the "reason"
                    // flag. Request 6 brings the chosen entry back to onActivityResult.
                    intent.putExtra("list", (Serializable) result.getItems());
                    intent.putExtra("flag", "reason");
                    startActivityForResult(intent, 6);
                } else {
                    ToastUtils.show(context, result.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i("请求错误：" + error);
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    //保存订货信息
    private void SaveOrderInfo(String goodId) {
        // If the lookup returned no goodId, nothing is posted, no message is shown, and the dialog
        // is not shown either.
        if (TextUtils.isEmpty(goodId)) return;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("goodId", goodId);
        map.put("reason", reasonCodeEt.getText().toString());
        map.put("upqty", numEt.getText().toString());
        // The business type is always "1" for saves from this screen.
        map.put("bussinesType", "1");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_SAVEINFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("订货-保存订货信息：" + response);
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean result = new Gson().fromJson(response, type);
                if (TextUtils.equals(result.flag, "Y")) {
                    ToastUtils.show(context, "保存成功");
                    // After a successful save the whole form is cleared and the barcode field
                    // takes focus, ready for the next item.
                    setShowingData(null);
                } else {
                    ToastUtils.show(context, result.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i(error);
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(final ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            // A scanned code is used only while the barcode field has focus; scans that arrive
            // while the reason or quantity field is focused are ignored.
            if (!TextUtils.isEmpty(bean.result) && barcodeEt.isFocused()) {
                barcodeEt.setText(bean.result);
                if (!TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    QueryOrderInfo(barcodeEt.getText().toString(), false);
                }
            }
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // Only codes 1000 (connected) and 1001 (failed) change the Bluetooth connection state;
            // any other connect code is only logged.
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
        // Cancelled or failed results fall through unchanged, so backing out of the scanner or
        // picker leaves the form as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3://扫码结果
                    Bundle bundle = data.getExtras();
                    String barcode = bundle.getString("result");
                    barcodeEt.setText(barcode);
                    // Focus moves to the reason field before the lookup, leading the user to the
                    // next input in order.
                    reasonCodeEt.requestFocus();
                    if (!TextUtils.isEmpty(barcode))
                        QueryOrderInfo(barcode, false);
                    break;
                case 6://选择原因码
                    reasonBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
                    reasonCodeEt.setText(reasonBean.getFieldvalue());
                    numEt.requestFocus();
                    break;
            }
        }
    }

    //把获取的订货信息填充进去
    private void setShowingData(OrderBackInfoBean bean) {
        // A null bean means reset: every field is emptied, including the reason and quantity
        // inputs, and focus returns to the barcode field.
        if (bean == null) {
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

            barcodeEt.requestFocus();
        } else {
            // The barcode field is replaced with the server's barcode for the item, so what was
            // scanned or typed may be swapped for a different code.
            barcodeEt.setText(bean.reArtBarcode);
            goodNameTv.setText(bean.goodName);
            goodIdTv.setText(bean.goodId);
            // Quantity values go through CommonUtils.to2Float before display. Text fields are
            // shown as received; for example, goodStatusTv shows cellNo and saveDeleteTv shows
            // sumStock.
            allQtyTv.setText(CommonUtils.to2Float(bean.allQty));
            venderTv.setText(bean.vender);
            lackDaysTv.setText(bean.lackDays);
            prodAreaTv.setText(bean.prodArea);
            outStockQtyTv.setText(CommonUtils.to2Float(bean.prepareOutQty));//准备出货
            inStockQtyTv.setText(CommonUtils.to2Float(bean.prepareInQty));//准备入库
            goodStatusTv.setText(bean.cellNo);
            DMSTv.setText(CommonUtils.to2Float(bean.dms));
            oneDayTv.setText(CommonUtils.to2Float(bean.toDaySaleQty));
            threeDaysTv.setText(CommonUtils.to2Float(bean.threeSaleQty));
            onWeekTv.setText(CommonUtils.to2Float(bean.oneWeekQty));
            fourWeeksTv.setText(CommonUtils.to2Float(bean.fourWeekQty));
            locateInfoTv.setText(bean.locateInfo);
            saveDeleteTv.setText(bean.sumStock);
            outOrderDateTv.setText(bean.outOrderDat);
            categoryIdTv.setText(bean.categoryId);
            specTv.setText(bean.pkNumber);

            barcodeEt.requestFocus();
            // The cursor is put back at the end after setText, so the next edit continues after
            // the code.
            barcodeEt.setSelection(barcodeEt.getText().length());
        }
    }

    /**
     * 监听键盘回车键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Any Enter event other than key-up counts, so a key-down starts one lookup. Each
        // auto-repeat of a held key starts another one.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            String barcode = barcodeEt.getText().toString();
            if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcode)) {
                QueryOrderInfo(barcode, false);
            }
        }
        // The event is always passed on, so Enter still reaches the focused view after the lookup
        // starts.
        return super.dispatchKeyEvent(event);
    }
}
