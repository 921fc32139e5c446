/*
 * Runs the goods shelving screen: the user scans or types a goods code, the screen queries the
 * goods over GET, shows the result, and a save posts the quantity to a target shelf. Input arrives
 * from four places: typing followed by Enter, camera scans (request codes 7 and 8), Bluetooth
 * scans delivered through EventBus, and the copy button. Each of these ends in
 * QueryGoodInfo(false) or in a filled field. Save first validates the form, then calls
 * QueryGoodInfo(true), which refreshes goodBean and calls SaveGoodInfo("10"). A server error code
 * 5001 asks the user to confirm and then resubmits with "1". The production-date and expiry-date
 * fields derive each other from the goods' qaDays.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bean.StockSortGoodBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.DatePickerDialog;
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

public class ShelfOnActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LoadingDialog loadingDialog;
    private SharePreferencesUtils sharePreferencesUtils;
    private BTUtils btUtils;
    private DatePickerDialog dateDialog;
    /**
     * Username read once from shared preferences and sent as "account" with every request.
     */
    private String account;
    /**
     * Holds the last query response. It is replaced on each successful query and set to null by
     * setShowingData(null, ...). The date watchers, the copy button and SaveGoodInfo all read it.
     */
    private StockSortGoodBean goodBean;

    private EditText barcodeEt;
    private TextView goodNameTv;
    private TextView goodIdTv;
    private TextView allQtyTv;
    private TextView suggestCellTv;
    private TextView ABCTv;
    private EditText toCellEt;
    private EditText batchNoEt;
    private EditText productDateEt;
    private EditText inureDateEt;
    private EditText numEt;
    private ImageView clearBtn;
    /**
     * Set to 1 when the queried goods use shelf-life management and 0 otherwise. It decides
     * whether batch and dates are validated and posted.
     */
    private int userQa;

    @Override
    protected void initView() {
        setContentView(R.layout.shelf_on_info_activity);
        initData();
        initListener();
    }

    private void initData() {

        initTitleBar("rf");
        setMidTxt("上架作业");

        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        context = this;
        loadingDialog = createLoadingDialog(context, "Loading...");
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);

        barcodeEt = $(R.id.shelf_barcode_et);
        goodNameTv = $(R.id.shelf_goodName_tv);
        goodIdTv = $(R.id.shelf_goodId_tv);
        allQtyTv = $(R.id.shelf_allQty_Tv);
        suggestCellTv = $(R.id.shelf_suggestCell_Tv);
        ABCTv = $(R.id.shelf_ABC_tv);
        toCellEt = $(R.id.shelf_toCell_et);
        batchNoEt = $(R.id.shelf_batchNo_et);
        productDateEt = $(R.id.shelf_productDateEt);
        inureDateEt = $(R.id.shelf_inureDateEt);
        numEt = $(R.id.shelf_num_Et);

        // 设置光标到文本尾部
        barcodeEt.setSelection(barcodeEt.getText().length());
        toCellEt.setSelection(toCellEt.getText().length());
        batchNoEt.setSelection(batchNoEt.getText().length());
        numEt.setSelection(numEt.getText().length());

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);

        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    private void initListener() {

        $(R.id.title_rightBtn).setOnClickListener(this);
        $(R.id.shelf_barcode_scanIv).setOnClickListener(this);
        $(R.id.shelf_toCell_scanIv).setOnClickListener(this);
        $(R.id.shelf_toCell_copyTv).setOnClickListener(this);
        $(R.id.shelf_clear_iv).setOnClickListener(this);
        $(R.id.shelf_barcode_queryIv).setOnClickListener(this);
        $(R.id.shelf_saveBtn).setOnClickListener(this);
        productDateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Derives the expiry date only when the production date has reached 8 characters
                // and the expiry field does not already hold 8. That second condition stops the
                // two watchers from refilling each other endlessly: once the expiry is written,
                // the expiry watcher sees an 8-character production date and does nothing.
                if (s.length() == 8 && !(inureDateEt.getText().length() == 8)) {
                    // Passing true works forward from production by qaDays, which comes from the
                    // last query held in goodBean. The result's dashes are stripped so it matches
                    // the 8-digit input format.
                    String dateResult = CommonUtils.calculateDate(s.toString(), Integer.parseInt(goodBean.qaDays), true);
                    if (TextUtils.isEmpty(dateResult)) {
                        ToastUtils.show(context, "请输入正确的日期格式");
                        productDateEt.setText("");
                    } else {
                        inureDateEt.setText(dateResult.replace("-", ""));
                    }
                } else if (productDateEt.isFocused() && s.length() != 8) {
                    inureDateEt.setText("");
                }
            }
        });
        inureDateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the production watcher. A complete expiry date with no complete
                // production date derives production backwards (false) by qaDays.
                if (s.length() == 8 && !(productDateEt.getText().length() == 8)) {
                    String dateResult = CommonUtils.calculateDate(s.toString(), Integer.parseInt(goodBean.qaDays), false);
                    if (TextUtils.isEmpty(dateResult)) {
                        ToastUtils.show(context, "请输入正确的日期格式");
                        inureDateEt.setText("");
                    } else {
                        productDateEt.setText(dateResult.replace("-", ""));
                    }
                } else if (inureDateEt.isFocused() && s.length() != 8) {
                    productDateEt.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Full reset: setShowingData(null, false) leaves the barcode text alone, so it is
            // emptied here as well.
            case R.id.title_rightBtn:
                setShowingData(null, false);
                barcodeEt.setText("");
                break;
            case R.id.shelf_barcode_scanIv:
                // Request code 7 routes the camera result to the barcode field in
                // onActivityResult.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), 7);
                break;
            case R.id.shelf_barcode_queryIv:
                // Clears the previous goods first, so a failed or rejected query does not leave
                // stale data on screen.
                setShowingData(null, false);
                QueryGoodInfo(false);
                break;
            case R.id.shelf_clear_iv:
                productDateEt.setText("");
                inureDateEt.setText("");
                break;
            case R.id.shelf_toCell_copyTv:
                // A non-empty goods name is used as the sign that a query has succeeded and
                // goodBean is populated.
                if (TextUtils.isEmpty(goodNameTv.getText().toString())) {
                    ToastUtils.show(context, "请先输入条码/编码进行查询操作");
                } else if (!TextUtils.isEmpty(goodBean.saleCellNo)) {
                    toCellEt.setText(goodBean.saleCellNo);
                    // Re-queries the barcode. setShowingData does not touch toCellEt when filling,
                    // so the copied shelf survives the refresh.
                    QueryGoodInfo(false);
                } else {
                    ToastUtils.show(context, "没有销售货架信息");
                }
                break;
            case R.id.shelf_toCell_scanIv:
                // Request code 8 routes the camera result to the target-shelf field.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), 8);
                break;
            case R.id.shelf_saveBtn:
                // Checks run in a fixed order: goods queried, then target shelf, then a numeric
                // quantity. Each failure focuses the offending field and stops before any request.
                if (TextUtils.isEmpty(goodIdTv.getText().toString())) {
                    ToastUtils.show(context, "请先输入条码/编码进行查询操作");
                    barcodeEt.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(toCellEt.getText().toString())) {
                    ToastUtils.show(context, "请输入目的货架");
                    toCellEt.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
                    ToastUtils.show(context, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                    return;
                } else {
                    // Saving goes through a fresh query, so the stock and QA flag checked in
                    // SaveGoodInfo come from the server at save time.
                    QueryGoodInfo(true);
                }
                break;
        }
    }

    /**
     * 查询商品信息/上架
     *
     * @param ifSaveInfo 是否保存
     */
    private void QueryGoodInfo(final boolean ifSaveInfo) {
        // An empty code aborts before the loading dialog is shown, so no dismiss is needed.
        String goodCode = barcodeEt.getText().toString();
        if (TextUtils.isEmpty(goodCode)) {
            ToastUtils.show(context, "请输入条码/编码");
            return;
        }
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("account", account);
        paramsMap.put("goodId", goodCode);
        RequestInternet.requestGet(Constants.RequestUrl.MOVE_STOCKSORT_QUERY_URL, paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("上/下架-获取上架商品信息：" + result);

                Type type = new TypeToken<StockSortGoodBean>() {
                }.getType();
                // Replaces goodBean with the new response even when its flag is not "Y".
                goodBean = new Gson().fromJson(result, type);

                if (TextUtils.equals(goodBean.flag, "Y")) {
                    if (ifSaveInfo) {
                        // ifFill is false here, so the user's batch and date entries are kept,
                        // while userQa is refreshed from the response.
                        setShowingData(goodBean, false);
                        if (userQa == 1) {
                            // Shelf-life goods need a batch number and two dates that
                            // CommonUtils.ifDate accepts; an empty ifDate result counts as
                            // invalid. A bad date clears both fields, because either one could
                            // have been derived from the other.
                            if (TextUtils.isEmpty(batchNoEt.getText().toString())) {
                                ToastUtils.show(context, "启用保质期管理商品必须录入批次号");
                                return;
                            } else if (TextUtils.isEmpty(CommonUtils.ifDate(productDateEt.getText().toString()))
                                    || TextUtils.isEmpty(CommonUtils.ifDate(inureDateEt.getText().toString()))) {
                                ToastUtils.show(context, "启用保质期管理商品必须录入正确的日期格式");
                                productDateEt.setText("");
                                inureDateEt.setText("");
                                productDateEt.requestFocus();
                                return;
                            }
                        }
                        // First submission uses business type "10".
                        SaveGoodInfo("10");
                    } else {
                        // Query-only path: fills batch and dates from the server values.
                        setShowingData(goodBean, true);
                    }
                } else {
                    ToastUtils.show(context, goodBean.error.message);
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

    /**
     * 保存商品信息
     *
     * @param buisinesType 业务类型（首次提交为10，确认继续后重新提交为1）
     */
    private void SaveGoodInfo(final String buisinesType) {
        // Incoming-area stock must be non-zero before anything else is checked.
        double allQty = Double.parseDouble(goodBean.allQty);//进货区库存
        if (allQty == 0) {
            LogUtils.i("allQty: " + allQty);
            ToastUtils.show(context, "进货区库存为0，无法进行保存");
            return;
        }

        final double num = Double.parseDouble(numEt.getText().toString());//输入数量
        // The pack size is parsed out of the suggested-cell text, between the "规格:" and "类别:"
        // labels, and index + 3 skips the three-character label. For example, text containing
        // "规格:12类别:A" gives a spec of 12.0.
        int index = goodBean.suggCellNo.indexOf("规格:");
        int typeIndex = goodBean.suggCellNo.indexOf("类别:");
        final double spec = Double.parseDouble(goodBean.suggCellNo.substring(index + 3, typeIndex));
        // When the checkbox is ticked, the entered number counts as packs and is multiplied by
        // spec. For example, 2 packs × 12 = 24, which exceeds a stock of 20 and is rejected;
        // unticked, 2 is compared directly.
        if ((((CheckBox) $(R.id.shelf_num_cb)).isChecked() ? num * spec : num) > allQty) {
            ToastUtils.show(context, "数量*规格后大于进货区库存，无法进行保存");
            return;
        }

        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("toCellNo", toCellEt.getText().toString());
        paramsMap.put("goodId", goodIdTv.getText().toString());
        paramsMap.put("qty", num + "");
        paramsMap.put("buinesType", buisinesType);
        paramsMap.put("useQA", userQa + "");
        paramsMap.put("account", account);
        // Batch and dates are sent only for shelf-life goods. The useQA flag itself is always
        // sent.
        if (userQa == 1) {
            paramsMap.put("batchNo", batchNoEt.getText().toString());
            paramsMap.put("productDate", productDateEt.getText().toString());
            paramsMap.put("inureDate", inureDateEt.getText().toString());
        }
        if (((CheckBox) $(R.id.shelf_num_cb)).isChecked()) {
            // With the checkbox ticked, the posted quantity is the unit total, for example "24.0"
            // for 2 × 12.
            paramsMap.put("qty", num * spec + "");
        }
        RequestInternet.requestPost(Constants.RequestUrl.SHELF_SAVEONINFO_URL, paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("上/下架-保存上架信息：" + result);
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean baseBean = new Gson().fromJson(result, type);
                if (TextUtils.equals(baseBean.flag, "Y")) {
                    ToastUtils.show(context, "保存成功");
                    // On success the form and barcode are cleared, ready for the next item.
                    setShowingData(null, false);
                    barcodeEt.setText("");
                } else if (TextUtils.equals(baseBean.error.code, "5001")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("目的货架所在储区有多个储位，是否继续");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Resubmits with type "1". This re-runs the stock and quantity checks
                            // against the current field values rather than the values from the
                            // first attempt.
                            SaveGoodInfo("1");
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only closes the dialog; nothing is saved and the form
                            // keeps its values.
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    ToastUtils.show(context, baseBean.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    // 定义方法接收EventBus公共传递的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean event) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // A Bluetooth scan fills whichever of the two fields has focus and is ignored otherwise. A
        // barcode scan queries at once and moves focus to the target shelf, so the next scan fills
        // that field.
        if (event.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + event.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + event.result);
            if (!TextUtils.isEmpty(event.result)) {
                if (barcodeEt.isFocused()) {
                    barcodeEt.setText(event.result);
                    QueryGoodInfo(false);
                    toCellEt.requestFocus();
                } else if (toCellEt.isFocused()) {
                    toCellEt.setText(event.result);
                }
            }
        } else if (event.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + event.resultCode);
            // Only codes 1000 (connected) and 1001 (failed) are handled; the connection flag in
            // BTUtils follows them.
            if (event.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (event.resultCode == 1001) {
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored. The result string is read from the "result" extra.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            // Request code 7 fills the barcode and queries; request code 8 only fills the target
            // shelf.
            switch (requestCode) {
                case 7:
                    barcodeEt.setText(result);
                    barcodeEt.requestFocus();
                    barcodeEt.setSelection(result.length());
                    QueryGoodInfo(false);
                    break;
                case 8:
                    toCellEt.setText(result);
                    toCellEt.requestFocus();
                    toCellEt.setSelection(result.length());
                    break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting on every action except ACTION_UP keeps a single Enter press from querying twice.
        // The event is still passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP && (barcodeEt.isFocused())) {
            QueryGoodInfo(false);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置显示的数据
     */
    private void setShowingData(StockSortGoodBean goodBean, boolean ifFill) {
        // A null argument resets the shared state (goodBean, userQa) and hides the batch/date
        // section. Focus is put on the barcode, which itself is not cleared.
        if (null == goodBean) {
            this.goodBean = null;
            userQa = 0;
            $(R.id.shelf_batchDate_layout).setVisibility(View.GONE);
            goodNameTv.setText("");
            goodIdTv.setText("");
            allQtyTv.setText("");
            suggestCellTv.setText("");
            ABCTv.setText("");
            toCellEt.setText("");
            batchNoEt.setText("");
            productDateEt.setText("");
            inureDateEt.setText("");
            numEt.setText("");
            barcodeEt.requestFocus();
        } else {
            userQa = Integer.parseInt(goodBean.useQA);
            // The barcode field is overwritten with the server's barcode, so a typed goods ID is
            // replaced by the barcode.
            barcodeEt.setText(goodBean.barcode);
            goodNameTv.setText(goodBean.goodName);
            goodIdTv.setText(goodBean.goodId);
            allQtyTv.setText(CommonUtils.to2Float(goodBean.allQty));
            suggestCellTv.setText(goodBean.suggCellNo);
            ABCTv.setText(goodBean.abc);
            if (ifFill) {
                // An empty batch number is shown as "0". Writing the production date first can
                // make its watcher derive an expiry, which the next line then overwrites with the
                // server value.
                batchNoEt.setText(TextUtils.isEmpty(goodBean.batchNo) ? "0" : goodBean.batchNo);
                productDateEt.setText(goodBean.productDate);
                inureDateEt.setText(goodBean.inureDate);
            }

            // The batch/date section follows useQA. A value other than "1" or "0" leaves its
            // visibility as it was.
            if (TextUtils.equals(goodBean.useQA, "1")) {
                $(R.id.shelf_batchDate_layout).setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(goodBean.useQA, "0")) {
                $(R.id.shelf_batchDate_layout).setVisibility(View.GONE);
            }
        }
    }
}
