/*
 * Runs a screen for marking down fresh goods. A barcode arrives by typing, by the camera scan
 * activity or from a Bluetooth scanner through EventBus, and is posted to a query endpoint whose
 * reply fills the name, id and price fields. A second request validates the discount, and the
 * clearance price is then computed locally. Printing chains the query, the discount check and the
 * print request in that order. Each step adds entries to the shared printParams map, which the
 * print request sends and then empties.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.britevel.crv.mss.rfHelper.bean.FreshCleanGoodResult;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生鲜商品出清
 */
public class FreshCleanGoodInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous listeners and callbacks below can pass it to toasts and
     * Bluetooth calls.
     */
    private Context context;

    private EditText barcodeEt;
    private TextView goodNameTv;
    private TextView goodIdTv;
    private TextView primeCostTv;
    /**
     * Holds the discount digits as typed, read as a fraction by prefixing "0.", so "75" means 0.75
     * of the price and "8" means 0.8.
     */
    private TextView discountEt;
    private TextView cleanSaleTv;
    private TextView printerTv;
    /**
     * Holds the label count sent as printNumber; the print click requires it to be non-empty and
     * to pass CommonUtils.ifNum.
     */
    private NumEditText numEt;

    private ImageView scanBtn;
    private ImageView clearBtn;

    private LoadingDialog loadingDialog;
    private LoadingDialog btConnectingLoadingDialog;

    private SharePreferencesUtils sharePreferencesUtils;

    /**
     * Holds the print day copied from the query response in SetShowingData; it is sent as printDay
     * rather than a device date.
     */
    private String today;
    /**
     * The three printer fields are set together from the picker result, and only when all three
     * parts are non-empty; the print click refuses to start while any of them is empty.
     */
    private String printerCode;
    private String printerIp;
    private String printerPort;
    /**
     * Request body built up across steps: printer fields on the print click, goods fields in
     * SetShowingData, price, discount, day and account after the discount check, and printNumber
     * in printData; it is cleared when the print request answers or fails.
     */
    private Map<String, String> printParams = new HashMap<>();
    /**
     * Holds the logged-in username read from preferences, sent with each print as account.
     */
    private String account;

    private ChoiceBTDevicesDialog choiceBTDevicesDialog;

    private BTUtils btUtils;

    @Override
    protected void initView() {
        // The layout must be set before initData looks up views, and initData must run before
        // initListener, which attaches clicks to those views.
        setContentView(R.layout.fresh_clean_good_activity);
        initTitleBar("rf");
        setMidTxt("商品出清");
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        // The title bar's left button opens the Bluetooth device picker; it stays invisible unless
        // Bluetooth use is enabled.
        scanBtn = $(R.id.title_leftBtn);
        scanBtn.setImageResource(R.drawable.title_scan_ic);
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        barcodeEt = $(R.id.fresh_clean_good_barcodeEt);
        goodNameTv = $(R.id.fresh_clean_good_goodNameTv);
        goodIdTv = $(R.id.fresh_clean_good_goodIdTv);
        primeCostTv = $(R.id.fresh_clean_good_primeCostTv);
        discountEt = $(R.id.fresh_clean_good_discountEt);
        cleanSaleTv = $(R.id.fresh_clean_good_cleanSaleTv);
        printerTv = $(R.id.fresh_clean_good_printerTv);
        numEt = $(R.id.fresh_clean_good_num);


        // Puts the caret after any existing text in the barcode field.
        barcodeEt.setSelection(barcodeEt.getText().length());
        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        btConnectingLoadingDialog = createLoadingDialog(this, "正在连接蓝牙设备……");
        // Cancelling the connecting dialog aborts the pending Bluetooth connection attempt.
        btConnectingLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopConnect();
            }
        });
        btUtils.setLoadingDialog(btConnectingLoadingDialog);
        // Registering here lets onScanResult receive scanner and connection events on the main
        // thread.
        EventBus.getDefault().register(this);

        // The flag defaults to false, so without a stored setting the picker button is hidden and
        // initBTDevices never runs, leaving choiceBTDevicesDialog unset.
        if (SharePreferencesUtils.getInstance().getBooleanValue(context, Constants.IFUSEBT, false)) {
            scanBtn.setVisibility(View.VISIBLE);
            initBTDevices();
        } else {
            scanBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With no device connected, reconnects to the stored MAC when one exists and otherwise shows
     * the picker; with a device already connected, it only registers the scan receiver.
     */
    private void initBTDevices() {
        choiceBTDevicesDialog = new ChoiceBTDevicesDialog(this);
        choiceBTDevicesDialog.setOnSelectedDeviceListener(new OnSelectedDeviceListener() {
            @Override
            public void onSelectedDevice(String device, int position) {
                LogUtils.i("选择了设备：" + device);
                btUtils.connectBTDevice(context, device);
            }
        });
        choiceBTDevicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopFindDevices(context);
            }
        });
        if (!btUtils.isConnectDevices()) {
            String mac = SharePreferencesUtils.getInstance().getStringValue(this, Constants.PAIRED_DEVICE_KEY);
            if (!TextUtils.isEmpty(mac)) {
                btUtils.connectBTDevice(context, mac);
            } else {
                btUtils.showChoiceDevicesDialog(this, choiceBTDevicesDialog);
            }
        } else {
            btUtils.registerScanReceiver(this);
        }
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        $(R.id.fresh_clean_good_scanIv).setOnClickListener(this);
        $(R.id.fresh_clean_good_queryIv).setOnClickListener(this);
        $(R.id.fresh_clean_good_printTv).setOnClickListener(this);
        printerTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The barcode is read once before the switch; both the query branch and the print branch
        // use this value.
        String code = barcodeEt.getText().toString();
        switch (v.getId()) {
            case R.id.title_leftBtn:
                btUtils.showChoiceDevicesDialog(context, choiceBTDevicesDialog);
                break;
            case R.id.title_rightBtn:
                // Passing null with false clears the goods fields and the discount too, then the
                // barcode field is emptied.
                SetShowingData(null, false);
                barcodeEt.setText("");
                break;
            case R.id.fresh_clean_good_queryIv:
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, "请输入条码");
                } else {
                    // Stale goods data is cleared before the new query so a failed lookup does not
                    // leave the previous item showing.
                    SetShowingData(null, false);
                    queryByCode(code, false);
                }
                break;
            case R.id.fresh_clean_good_scanIv:
                Intent intent = new Intent(context, MipcaActivityCapture.class);
                // Request codes 6 (camera scan) and 4 (printer picker) are matched in
                // onActivityResult.
                startActivityForResult(intent, 6);
                break;
            case R.id.fresh_clean_good_printerTv:
                Intent printIntent = new Intent(context, FreshPrintActivity.class);
                startActivityForResult(printIntent, 4);
                break;
            case R.id.fresh_clean_good_printTv:
                // Checks run in a fixed order (barcode, discount, printer, count), and the first
                // failure shows a toast and stops; an invalid count is also cleared and focused.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, "请输入条码");
                    return;
                }
                if (TextUtils.isEmpty(discountEt.getText().toString())) {
                    ToastUtils.show(this, "请输入折扣");
                    return;
                }
                if (TextUtils.isEmpty(printerCode) || TextUtils.isEmpty(printerIp) || TextUtils.isEmpty(printerPort)) {
                    ToastUtils.show(this, "请选择打印机");
                    return;
                }
                if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
                    ToastUtils.show(this, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                    return;
                }
                // Only the printer fields are added here; the goods, price and count entries are
                // added later by the chained callbacks.
                printParams.put("printerCode", printerCode);
                printParams.put("printerIp", printerIp);
                printParams.put("printerPort", printerPort);
                // Printing re-queries the goods with ifPrint true, so a successful query triggers
                // the discount check, and a passing check triggers printData.
                queryByCode(code, true);
                break;
        }
    }

    /**
     * Handles both scan results and connection results from the Bluetooth scanner on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            SetShowingData(null, false);
            String code = bean.result;
            // The goods fields are cleared on every scan, but the code is applied and queried only
            // when the barcode field has focus and the code is non-empty.
            if (!TextUtils.isEmpty(code) && barcodeEt.isFocused()) {
                barcodeEt.setText(code);
                queryByCode(code, false);
            }
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // resultCode 1000 marks the device as connected and 1001 marks it as not connected;
            // any other code changes nothing.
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
        switch (requestCode) {
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera activity returns the scanned barcode under "result"; the field is
                    // filled and queried at once.
                    Bundle bundle = data.getExtras();
                    barcodeEt.setText(bundle.getString("result"));
                    barcodeEt.setSelection(barcodeEt.getText().length());
                    queryByCode(bundle.getString("result"), false);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String printerData = bundle.getString("printerInfo");
                    // The picker returns "code,ip,port". "A,,C" splits into three parts and is
                    // caught by the empty check, while "A,B," splits into two because split drops
                    // trailing empty strings, so it falls to the else branch.
                    String[] printerInfos = printerData.split(",");
                    if (printerInfos.length == 3) {
                        if (TextUtils.isEmpty(printerInfos[0]) || TextUtils.isEmpty(printerInfos[1]) || TextUtils.isEmpty(printerInfos[2])) {
                            ToastUtils.show(context, "打印机选择失败，请重新选择");
                            return;
                        }
                        printerCode = printerInfos[0];
                        printerIp = printerInfos[1];
                        printerPort = printerInfos[2];
                        // The label shows the raw comma-joined string as returned by the picker.
                        printerTv.setText(printerData);
                    } else {
                        ToastUtils.show(context, "打印机选择失败，请重新选择");
                    }
                }
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on every Enter event that is not ACTION_UP, including key repeats. A focused,
        // non-empty barcode field triggers a query, and a focused, non-empty discount field
        // triggers a check without printing. The event is always passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    queryByCode(barcodeEt.getText().toString(), false);
                } else if (discountEt.isFocused() && !TextUtils.isEmpty(discountEt.getText().toString())) {
                    CheckDiscount(discountEt.getText().toString(), false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 查询商品信息
     */
    private void queryByCode(String code, final boolean ifPrint) {
        // The loading dialog is dismissed in both callbacks, so each request shows it for exactly
        // one round trip.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("balanceCode", code);
        RequestInternet.requestPost(Constants.RequestUrl.FRESH_WORK_QUERYINFO_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("商品出清-查询：" + response);
                Type type = new TypeToken<FreshCleanGoodResult>() {
                }.getType();
                FreshCleanGoodResult cleanGoodResult = new Gson().fromJson(response, type);
                // A reply counts as success only when flag equals "Y"; otherwise the server's
                // error message is shown, or a generic text when the reply or its error is
                // missing.
                if (cleanGoodResult != null && TextUtils.equals(cleanGoodResult.flag, "Y")) {
                    // Passing true with a result fills the form and puts the goods fields into
                    // printParams for a later print.
                    SetShowingData(cleanGoodResult, true);
                    if (ifPrint) {
                        // When printing, the discount is validated from the field's current text,
                        // which SetShowingData leaves untouched for a non-null result.
                        CheckDiscount(discountEt.getText().toString(), ifPrint);
                    }
                } else {
                    ToastUtils.show(context, cleanGoodResult != null && cleanGoodResult.error != null ? cleanGoodResult.error.message : "请求错误");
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
     * 验证折扣
     */
    private void CheckDiscount(String discount, final boolean ifPrint) {
        // Asks the server whether the discount is allowed. On success it computes and shows the
        // clearance price and stores the pricing entries in printParams; it calls printData only
        // when ifPrint is true.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("discount", discount);
        RequestInternet.requestPost(Constants.RequestUrl.FRESH_WORK_CHECKDISCOUNT_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("商品出清-检查折扣：" + response);
                Type type = new TypeToken<FreshCleanGoodResult>() {
                }.getType();
                FreshCleanGoodResult cleanGoodResult = new Gson().fromJson(response, type);
                if (TextUtils.equals(cleanGoodResult.flag, "Y")) {
                    // With no price shown, nothing is computed and printing is not reached, even
                    // though the discount passed.
                    if (!TextUtils.isEmpty(primeCostTv.getText().toString())) {
                        // Worked example: price 12.80 and discount 75 give 12.80 × 0.75 = 9.6000.
                        BigDecimal cleanPrice = new BigDecimal(primeCostTv.getText().toString())
                                .multiply(new BigDecimal("0.".concat(discountEt.getText().toString()))); //清仓价
                        // ROUND_DOWN truncates to two places, so 9.6000 shows as 9.60 and 9.999
                        // would show as 9.99, never rounding up.
                        String cleanSale = "" + cleanPrice.setScale(2, BigDecimal.ROUND_DOWN);
                        cleanSaleTv.setText(cleanSale);
                        // The price is taken back from the displayed text, so printParams matches
                        // what the user sees.
                        printParams.put("clearingPrice", cleanSaleTv.getText().toString());
                        printParams.put("discount", discountEt.getText().toString());
                        printParams.put("printDay", today);
                        printParams.put("account", account);
                        if (ifPrint) {
                            printData();
                        }
                    }
                } else {
                    ToastUtils.show(context, cleanGoodResult != null && cleanGoodResult.error != null ? cleanGoodResult.error.message : "请求错误");
                    // A rejected discount is cleared, and the hint shows the allowed range
                    // returned in the reply.
                    discountEt.setText("");
                    discountEt.setHint("折扣范围：" + cleanGoodResult.getStartDisc() + " - " + cleanGoodResult.getEndDisc());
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
     * 打印
     */
    private void printData() {
        // A clearance price of 1000 or more is refused before any request, for example 999.99
        // passes and 1000.00 does not; printParams is left as it was in that case.
        if (Double.parseDouble(cleanSaleTv.getText().toString()) >= 1000) {
            ToastUtils.show(context, "清仓价不能大于等于1000！");
            return;
        }
        printParams.put("printNumber", numEt.getText().toString());
        loadingDialog.show();
        RequestInternet.requestPost(Constants.RequestUrl.FRESH_WORK_PRINT_URL, printParams, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                // The map is emptied on both success and error, so the next print starts from a
                // fresh body rebuilt by the chain.
                printParams.clear();
                LogUtils.i("商品出清-打印：" + response);
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean baseBean = new Gson().fromJson(response, type);
                if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")) {
                    ToastUtils.show(context, "保存成功");
                    // After a successful save the form and barcode are reset, ready for the next
                    // item.
                    SetShowingData(null, false);
                    barcodeEt.setText("");
                } else {
                    ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                printParams.clear();
                ToastUtils.show(context, "请求错误");
                LogUtils.i("打印失败：" + error);
            }
        });
    }

    /**
     * 设置显示数据
     */
    private void SetShowingData(FreshCleanGoodResult cleanGoodResult, boolean clear) {
        // With null, the form is reset and the clear flag decides whether the discount survives
        // (true keeps it). With a result, the fields and today are filled, and when clear is true
        // the goods entries are added to printParams.
        if (cleanGoodResult == null) {
            goodNameTv.setText("");
            goodIdTv.setText("");
            primeCostTv.setText("");
            if (!clear) {
                discountEt.setText("");
            }
            cleanSaleTv.setText("");
            // Focus returns to the barcode field because onScanResult applies Bluetooth scans only
            // while that field is focused.
            barcodeEt.requestFocus();
            discountEt.setHint("请输入折扣（输入75 == 7.5折）");
        } else {
            goodNameTv.setText(cleanGoodResult.goodName);
            goodIdTv.setText(cleanGoodResult.goodId);
            primeCostTv.setText(cleanGoodResult.price);
            today = cleanGoodResult.printDay;
            if (clear) {
                printParams.put("balanceCode", cleanGoodResult.balanceCode);
                printParams.put("goodId", cleanGoodResult.goodId);
                printParams.put("barcode", cleanGoodResult.barcode);
                printParams.put("goodsName", cleanGoodResult.goodName);
                printParams.put("oldPrice", cleanGoodResult.price);
            }
        }
    }

    /**
     * 获取当前日期
     */
    private String getDate() {
        // Builds year-month-day without zero padding; month is Calendar.MONTH plus one because
        // that field counts from zero, so the third month on the seventh day gives "-3-7" after
        // the year.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day;
    }
}
