/*
 * Screen for recording one planned stock move against the order number passed in the launching
 * intent's "busiNo" extra. The operator fills the source shelf, barcode, destination shelf and
 * quantity by typing, by camera scan, by Bluetooth scanner events from EventBus, or with the Enter
 * key. Once enough fields are filled, a two-value lookup (source shelf and barcode) or a
 * three-value lookup (goods id, source shelf and destination shelf) runs, and its result is shown
 * by setShowingData. Saving reruns the three-value lookup, checks the quantity against the
 * requested quantity, then posts the move. goodIdTv's tag stores the barcode that produced the
 * displayed goods id, and the three-value lookup uses it to detect a changed barcode.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.PlanMoveInfoBean;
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

public class PlanMoveInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in initData; used for intents and toasts, including inside the network
     * callbacks.
     */
    private Context context;
    /**
     * Shared by all three requests: each one shows it before sending and dismisses it in both
     * onSuccess and onError.
     */
    private LoadingDialog loadingDialog;

    // 从SharedPreferences中获取
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * Sent as the "account" parameter in every request; read once in initData from the saved
     * username.
     */
    private String account; // 登录名
    /**
     * Sent as "orderNo" in every request; comes only from the intent extra, so it is null if the
     * extra is absent.
     */
    private String busiNo; // 操作单号

    // UI
    private ImageView clearBtn;
    private EditText fromCellEt; // 来源货架
    private EditText barcodeEt; // 条码/编码
    private TextView goodNameTv; // 商品名称
    private TextView goodIdTv; // 商品编码
    private TextView cellQtyTv; // 货架库存
    private EditText toCellEt; // 目的货架
    private TextView reNumTv; // 请求量
    private EditText numEt; // 移库数量
    /**
     * Save button; its click runs validation and then the lookup-then-save chain.
     */
    private TextView saveTv;
    /**
     * Singleton shared with other screens; this screen marks it smart-linked and records the
     * connect state reported by onScanResult.
     */
    private BTUtils btUtils; // 蓝牙设备

    /**
     * Runs the setup in order: set the layout, find views and state in initData, then attach
     * listeners in initListener, which needs saveTv already found.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_planmove_info);

        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initTitleBar("rf");
        setMidTxt("计划移库信息");
        // The title bar's right button is turned into a clear button; clicking it resets every
        // field through setShowingData(null).
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        context = this;
        loadingDialog = createLoadingDialog(context, "Loading...");

        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);
        busiNo = getIntent().getStringExtra("busiNo");

        fromCellEt = $(R.id.planMove_fromCell_et);
        barcodeEt = $(R.id.planMove_barcode_et);
        goodNameTv = $(R.id.planMove_goodName_tv);
        goodIdTv = $(R.id.planMove_goodId_tv);
        cellQtyTv = $(R.id.planMove_cellQty_tv);
        toCellEt = $(R.id.planMove_toCell_et);
        reNumTv = $(R.id.planMove_reNum_Tv);
        numEt = $(R.id.planMove_num_Et);
        saveTv = $(R.id.planMove_saveBtn);

        // Both shelf fields accept only the characters listed in R.string.inputDigits; the barcode
        // and quantity fields get no such filter.
        fromCellEt.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.inputDigits)));
        toCellEt.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.inputDigits)));

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);

        // Registers this activity so onScanResult receives ScanResultBean events on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        $(R.id.title_rightBtn).setOnClickListener(this);
        $(R.id.planMove_fromCell_scanIv).setOnClickListener(this);
        $(R.id.planMove_barcode_scanIv).setOnClickListener(this);
        $(R.id.planMove_toCell_scanIv).setOnClickListener(this);
        $(R.id.planMove_barcode_queryIv).setOnClickListener(this);
        saveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Camera scans use request codes 6, 7 and 8 for source shelf, barcode and destination
        // shelf; onActivityResult uses the same codes to decide which field gets the result.
        switch (v.getId()) {
            case R.id.title_rightBtn:
                setShowingData(null);
                break;

            case R.id.planMove_fromCell_scanIv:
                intent = new Intent(context, MipcaActivityCapture.class);
                startActivityForResult(intent, 6);
                break;

            case R.id.planMove_barcode_scanIv:
                intent = new Intent(context, MipcaActivityCapture.class);
                startActivityForResult(intent, 7);
                break;

            case R.id.planMove_toCell_scanIv:
                intent = new Intent(context, MipcaActivityCapture.class);
                startActivityForResult(intent, 8);
                break;

            case R.id.planMove_barcode_queryIv: // 根据来源货架和商品进行查询

                if (TextUtils.isEmpty(fromCellEt.getText().toString())) {
                    ToastUtils.show(context, "请输入来源货架");
                    fromCellEt.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    ToastUtils.show(context, "请输入条码/编码");
                    barcodeEt.requestFocus();
                    return;
                }

                // 未输入目的货架时按2个值查询，否则按3个值查询
                if(TextUtils.isEmpty(toCellEt.getText().toString())){
                    QueryGoodInfoBy2Datas();
                }else{
                    QueryGoodInfoBy3Datas(false);
                }
                break;

            case R.id.planMove_saveBtn: // 移库：先按3个值查询，再保存

                // 输入判断
                if (TextUtils.isEmpty(fromCellEt.getText().toString())) {
                    ToastUtils.show(context, "请输入来源货架");
                    fromCellEt.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    ToastUtils.show(context, "请输入条码/编码");
                    barcodeEt.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(toCellEt.getText().toString())) {
                    ToastUtils.show(context, "请输入目的货架");
                    toCellEt.requestFocus();
                    return;
                }

                // The quantity must be non-empty and pass CommonUtils.ifNum; otherwise the field
                // is cleared and focused, and nothing is sent.
                String numStr = numEt.getText().toString();
                if (TextUtils.isEmpty(numStr) || !CommonUtils.ifNum(numStr)) {
                    ToastUtils.show(context, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                    return;
                }

                // 查询商品信息（根据3个值）
                QueryGoodInfoBy3Datas(true);
                break;

            default:
                break;
        }

    }

    /**
     * 根据单号-来源货架-条码，查询移库信息（根据2个值）
     */
    private void QueryGoodInfoBy2Datas() {
        // Looks up goods and stock for the typed barcode on the source shelf; on flag "Y" the
        // result is shown, which also stamps goodIdTv's tag with the barcode.
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("orderNo", busiNo);
        params.put("barcode", barcodeEt.getText().toString());
        params.put("fromShelfId", fromCellEt.getText().toString());

        RequestInternet.requestGet(Constants.RequestUrl.MOVE_PLANMOVE_GAININFOBYFROM_URL, params, new OnResponseListener() {

            @Override
            public void onSuccess(String responseStr) {
                loadingDialog.dismiss();
                LogUtils.i("计划移库-获取商品信息（来源货架）：" + responseStr);

                Type type = new TypeToken<PlanMoveInfoBean>() {
                }.getType();
                PlanMoveInfoBean bean = new Gson().fromJson(responseStr, type);

                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    setShowingData(bean);
                } else {
                    // Shows the server's error message when one was parsed, otherwise a generic
                    // request-error toast; the form is left unchanged.
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                LogUtils.i(errorMsg);
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    /**
     * 根据单号-来源货架-目的货架-商品编码，查询移库信息（根据3个值）
     */
    private void QueryGoodInfoBy3Datas(final boolean ifSaveInfo) {
        // Compares the typed barcode with the tag written by setShowingData. After a clear, the
        // tag is null, so the check fails and the two-value lookup runs instead. With ifSaveInfo
        // true, that path only refreshes the goods info and does not save, so the save button must
        // be pressed again.
        if (!barcodeEt.getText().toString().equals(goodIdTv.getTag())) { // 条码已修改：先按条码重新查询商品
            QueryGoodInfoBy2Datas();
            return;
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("orderNo", busiNo);
        // The goods id shown on screen is sent, not the barcode, so this lookup depends on an
        // earlier successful two-value lookup.
        params.put("goodsId", goodIdTv.getText().toString());
        params.put("fromShelfId", fromCellEt.getText().toString());
        params.put("toShelfId", toCellEt.getText().toString());

        RequestInternet.requestGet(Constants.RequestUrl.MOVE_PLANMOVE_GAININFOBYTO_URL, params, new OnResponseListener() {

            @Override
            public void onSuccess(String responseStr) {
                loadingDialog.dismiss();
                LogUtils.i("计划移库-获取商品信息（目的货架）：" + responseStr);

                Type type = new TypeToken<PlanMoveInfoBean>() {
                }.getType();
                PlanMoveInfoBean bean = new Gson().fromJson(responseStr, type);

                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    setShowingData(bean);
                    // Only the save button passes true; scans, the query icon and Enter only
                    // refresh the display.
                    if (ifSaveInfo) {
                        // Compares the typed quantity with the requested quantity just shown; for
                        // example, 5 against 3 shows a toast and stops, while 3 against 3 proceeds
                        // to save.
                        if (Double.parseDouble(numEt.getText().toString()) > Double
                                .parseDouble(reNumTv.getText().toString())) {
                            ToastUtils.show(context, "数量不能大于请求量");
                            return;
                        }
                        SaveGoodInfo(); // 移库：保存移库信息
                    }
                } else {
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                LogUtils.i(errorMsg);
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    /**
     * 移库：保存移库信息
     */
    private void SaveGoodInfo() {
        // Posts the move using the goods id, destination shelf and quantity currently on screen,
        // as validated by onClick and the three-value lookup.
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("orderNo", busiNo);
        params.put("goodsId", goodIdTv.getText().toString());
        params.put("toShelfId", toCellEt.getText().toString());
        params.put("qty", numEt.getText().toString());

        RequestInternet.requestPost(Constants.RequestUrl.MOVE_PLANMOVE_SAVE_URL, params, new OnResponseListener() {

            @Override
            public void onSuccess(String responseStr) {
                loadingDialog.dismiss();
                LogUtils.i("计划移库-保存移库信息：" + responseStr);

                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean bean = new Gson().fromJson(responseStr, type);

                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    ToastUtils.show(context, "保存成功");
                    // After a successful save the whole form is cleared, including the tag, so the
                    // next item starts again with a barcode lookup.
                    setShowingData(null);
                    // 设置 来源货架 焦点
                    fromCellEt.requestFocus();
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
     * 蓝牙连接回调、接收扫码回调
     *
     * @param scanResultBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // Scan events are routed by which field has focus, and focus then advances from source
        // shelf to barcode to destination shelf, so consecutive scans fill the form in order.
        if (scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + scanResultBean.result);
            if (!TextUtils.isEmpty(scanResultBean.result)) {
                if (fromCellEt.isFocused()) {
                    fromCellEt.setText(scanResultBean.result);
                    barcodeEt.requestFocus();
                    // The lookup runs only if the other required field already holds text;
                    // otherwise the scan just fills the field.
                    if(!TextUtils.isEmpty(barcodeEt.getText().toString())){
                        QueryGoodInfoBy2Datas();
                    }

                } else if (barcodeEt.isFocused()) {
                    barcodeEt.setText(scanResultBean.result);
                    toCellEt.requestFocus();
                    if (!TextUtils.isEmpty(fromCellEt.getText().toString())){
                        QueryGoodInfoBy2Datas();
                    }

                }else if(toCellEt.isFocused()){
                    toCellEt.setText(scanResultBean.result);
                    if (!TextUtils.isEmpty(fromCellEt.getText().toString())&&!TextUtils.isEmpty(barcodeEt.getText().toString())) {
                        QueryGoodInfoBy3Datas(false);
                    }
                }
            }
        } else if (scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + scanResultBean.resultCode);
            // Only codes 1000 and 1001 change the stored connect state; any other connect code is
            // logged and ignored.
            if (scanResultBean.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (scanResultBean.resultCode == 1001) {
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 按下回车事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            if (fromCellEt.isFocused() || barcodeEt.isFocused() || toCellEt.isFocused()) {
                String fromCell = fromCellEt.getText().toString();
                String barcode = barcodeEt.getText().toString();
                String toCell = toCellEt.getText().toString();

                // With all three fields filled the three-value lookup runs; with only the source
                // shelf and barcode, the two-value lookup runs; with fewer fields nothing is
                // queried.
                if (!TextUtils.isEmpty(fromCell) && !TextUtils.isEmpty(barcode) && !TextUtils.isEmpty(toCell)) {
                    QueryGoodInfoBy3Datas(false);
                } else if (!TextUtils.isEmpty(fromCell) && !TextUtils.isEmpty(barcode)) {
                    QueryGoodInfoBy2Datas();
                }
            }
        }

        // Always passes the event on, so the focused field and the rest of the view tree still
        // receive the key.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the scan activity is expected to return its text in the
        // "result" extra.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            switch (requestCode) {
                case 6: // 来源货架扫码

                    fromCellEt.setText(result);
                    fromCellEt.requestFocus();
                    // Puts the cursor after the scanned text so further typing appends to it.
                    fromCellEt.setSelection(result.length());

                    if(!TextUtils.isEmpty(barcodeEt.getText().toString())){
                        QueryGoodInfoBy2Datas();
                    }
                    break;

                case 7: // 来源条码扫码

                    barcodeEt.setText(result);
                    barcodeEt.requestFocus();
                    barcodeEt.setSelection(result.length());

                    // 查询商品信息（来源货架&来源条码）
                    if(!TextUtils.isEmpty(fromCellEt.getText().toString())){
                        QueryGoodInfoBy2Datas();
                    }
                    break;

                case 8: // 目的货架扫码

                    toCellEt.setText(result);
                    toCellEt.requestFocus();
                    toCellEt.setSelection(result.length());

                    if (!TextUtils.isEmpty(fromCellEt.getText().toString())&&!TextUtils.isEmpty(barcodeEt.getText().toString())) {
                        QueryGoodInfoBy3Datas(false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 显示获得的数据
     *
     * @param planMoveInfoBean
     */
    private void setShowingData(PlanMoveInfoBean planMoveInfoBean) {

        // Null means reset: every field and the goods-id tag are cleared, so the next three-value
        // lookup starts with a barcode lookup.
        if (planMoveInfoBean == null) {
            fromCellEt.setText("");
            barcodeEt.setText("");
            goodNameTv.setText("");
            goodIdTv.setText("");
            goodIdTv.setTag(null);
            cellQtyTv.setText("");
            toCellEt.setText("");
            reNumTv.setText("");
            numEt.setText("");

        } else {
            // 显示条码扫码输入的结果
            if (!TextUtils.isEmpty(planMoveInfoBean.barcode)) {
                barcodeEt.setText(planMoveInfoBean.barcode);
            }
            goodIdTv.setTag(barcodeEt.getText().toString());
            // 显示商品名称、商品编码
            if (!TextUtils.isEmpty(planMoveInfoBean.goodsName)) {
                goodNameTv.setText(planMoveInfoBean.goodsName);
            }
            goodIdTv.setText(planMoveInfoBean.goodsId);
            cellQtyTv.setText(planMoveInfoBean.stockQty);
            reNumTv.setText(planMoveInfoBean.askQty);
        }
    }
}
