/*
 * Runs the unshelving (下架) screen: the user supplies a source shelf cell, a barcode or good code
 * and a quantity, then looks the good up and saves the move. Input arrives from the camera scanner
 * via activity results (request codes 6 and 7), a Bluetooth scanner via EventBus, the Enter key,
 * or typing. QueryGoodInfo fills the read-only fields and saleCellNo from the server, and
 * SaveGoodInfo posts the move. Save always re-queries first and posts only if that query succeeds.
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
 * 上架/下架功能-下架
 */
public class ShelfOffActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private TextView goodNameTv, goodIdTv, allQtyTv, cellArtTv, reFlagTv, ABCTv;

    private EditText fromCellEt, barcodeEt, numEt;

    private String account;

    private SharePreferencesUtils sharePreferencesUtils;
    private LoadingDialog loadingDialog;
    private BTUtils btUtils;
    /**
     * Sale shelf cell from the last successful query; emptied when the form is cleared, and read
     * only by the copy button.
     */
    private String saleCellNo;

    @Override
    protected void initView() {
        // The layout must be set before initData, because every $ lookup there needs the inflated
        // views.
        setContentView(R.layout.shelf_off_info_activity);
        initData();
        initListener();
    }

    private ImageView clearBtn;

    private void initData() {
        initTitleBar("rf");
        setMidTxt("下架作业");

        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        context = this;
        // One dialog is shared by both requests; each response path, success or error, dismisses
        // it.
        loadingDialog = createLoadingDialog(context, "Loading...");
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        // The stored user name is sent as "account" with every query and save.
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);

        fromCellEt = $(R.id.shelf_fromCell_et);
        barcodeEt = $(R.id.shelf_barcode_et);

        goodNameTv = $(R.id.shelf_goodName_tv);
        goodIdTv = $(R.id.shelf_goodId_tv);
        allQtyTv = $(R.id.shelf_allQty_Tv);
        cellArtTv = $(R.id.shelf_cellArtQty_Tv);
        reFlagTv = $(R.id.shelf_reFlag_tv);
        ABCTv = $(R.id.shelf_ABC_tv);
        numEt = $(R.id.shelf_num_Et);

        // Puts the cursor after any existing text in each input.
        fromCellEt.setSelection(fromCellEt.getText().length());
        barcodeEt.setSelection(barcodeEt.getText().length());
        numEt.setSelection(numEt.getText().length());

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);// 智能连接
        // Registration lets onScanResult receive Bluetooth scanner and connection events.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        $(R.id.title_rightBtn).setOnClickListener(this);
        $(R.id.shelf_fromCell_scanIv).setOnClickListener(this);
        $(R.id.shelf_barcode_scanIv).setOnClickListener(this);
        $(R.id.shelf_fromCell_copyTv).setOnClickListener(this);
        $(R.id.shelf_barcode_queryIv).setOnClickListener(this);
        $(R.id.shelf_saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn:
                // setShowingData(null) clears everything except the barcode, so the barcode is
                // cleared here as well.
                setShowingData(null);
                barcodeEt.setText("");
                break;
            case R.id.shelf_fromCell_scanIv:
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), 6);
                break;
            case R.id.shelf_barcode_scanIv:
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), 7);
                break;
            case R.id.shelf_fromCell_copyTv: {
                // Copying needs a good already shown and a known sale cell; the copied cell then
                // drives a fresh query limited to that cell.
                if (!TextUtils.isEmpty(goodNameTv.getText().toString())) {
                    if (!TextUtils.isEmpty(saleCellNo)) {
                        fromCellEt.setText(saleCellNo);
                        QueryGoodInfo(false);
                    } else {
                        ToastUtils.show(context, "没有销售货架信息");
                    }
                } else {
                    ToastUtils.show(context, "请先输入条码/编码进行查询操作");
                }
            }
            break;
            case R.id.shelf_barcode_queryIv:
                String fromCell = fromCellEt.getText().toString();
                // setShowingData(null) also empties the source cell, so it is saved before and
                // restored after, keeping the query cell-specific.
                setShowingData(null);
                fromCellEt.setText(fromCell); // 保留来源货架，按货架查询
                QueryGoodInfo(false);
                break;
            case R.id.shelf_saveBtn: {
                // Checks run in screen order: cell, then a good already shown, then a numeric
                // quantity; the first failure focuses the field to fix. Only when all pass does
                // QueryGoodInfo(true) re-query and then save.
                if (TextUtils.isEmpty(fromCellEt.getText().toString())) {
                    ToastUtils.show(context, "请输入来源货架");
                    fromCellEt.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(goodIdTv.getText().toString())) {
                    ToastUtils.show(context, "请先输入条码/编码进行查询操作");
                    barcodeEt.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
                    ToastUtils.show(context, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                    return;
                } else {
                    QueryGoodInfo(true);
                }
            }
            break;
        }
    }

    /**
     * 查询商品信息信息
     *
     * @param isSave true：保存  false：不保存
     */
    private void QueryGoodInfo(final boolean isSave) {
        String barcode = barcodeEt.getText().toString();
        // The barcode is required, but the cell is optional; an empty cell leaves "cellNo" out of
        // the request entirely.
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.show(context, "请输入条码/编码");
            return;
        }

        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("account", account);
        paramsMap.put("goodId", barcode);
        if (!TextUtils.isEmpty(fromCellEt.getText().toString())) {
            paramsMap.put("cellNo", fromCellEt.getText().toString());
        }

        RequestInternet.requestGet(Constants.RequestUrl.SHELF_QUERYINFO_URL, paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String message) {
                loadingDialog.dismiss();
                LogUtils.i("上/下架-获取下架商品信息：" + message);
                Type type = new TypeToken<StockSortGoodBean>() {
                }.getType();
                StockSortGoodBean bean = new Gson().fromJson(message, type);
                // Success requires flag "Y". setShowingData leaves the source cell and quantity
                // untouched, so SaveGoodInfo still sees what the user entered, plus the good id
                // just returned.
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    setShowingData(bean);
                    if (isSave) {
                        SaveGoodInfo();
                    }
                } else {
                    // Shows the server's error message when one is present, otherwise a generic
                    // request error.
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                LogUtils.i("errorMessage: " + errorMsg);
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    private void SaveGoodInfo() {
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        // The good id comes from the displayed query result, not the raw barcode text, so a
        // scanned barcode is saved under the server's good id. "buinesType" is always sent as "1".
        paramsMap.put("fromCellNo", fromCellEt.getText().toString());
        paramsMap.put("goodId", goodIdTv.getText().toString());
        paramsMap.put("qty", numEt.getText().toString());
        paramsMap.put("buinesType", "1");
        paramsMap.put("account", account);
        RequestInternet.requestPost(Constants.RequestUrl.SHELF_SAVEOFFINFO_URL, paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String message) {
                loadingDialog.dismiss();
                LogUtils.i("上/下架-保存下架信息：" + message);

                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean bean = new Gson().fromJson(message, type);
                // On success the whole form, barcode included, is cleared so the next item can be
                // scanned from the source cell.
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    ToastUtils.show(context, "保存成功");
                    setShowingData(null);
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
     * 展示数据
     *
     * @param bean 商品信息
     */
    private void setShowingData(StockSortGoodBean bean) {
        if (bean == null) {
            // Clearing resets saleCellNo too, so the copy button refuses until another query
            // succeeds. Focus returns to the source cell, the first field a Bluetooth scan fills.
            saleCellNo = "";
            fromCellEt.setText("");

            goodNameTv.setText("");
            goodIdTv.setText("");
            allQtyTv.setText("");
            cellArtTv.setText("");
            reFlagTv.setText("");
            ABCTv.setText("");
            numEt.setText("");
            fromCellEt.requestFocus();
        } else {
            // The returned barcode replaces what was typed; for example, typing a good code may
            // show the good's barcode afterwards.
            saleCellNo = bean.saleCellNo;
            barcodeEt.setText(bean.barcode);
            goodNameTv.setText(bean.goodName);
            goodIdTv.setText(bean.goodId);
            allQtyTv.setText(CommonUtils.to2Float(bean.allQty));
            cellArtTv.setText(CommonUtils.to2Float(bean.cellArtQty));
            // Only "0" and "1" are mapped; any other value leaves the previous text in place.
            if (TextUtils.equals(bean.reFlag, "0")) {
                reFlagTv.setText("不可退货");
            } else if (TextUtils.equals(bean.reFlag, "1")) {
                reFlagTv.setText("可退货");
            }
            ABCTv.setText(bean.abc);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any Enter action other than key-up counts, so one press fires one query on the key-down
        // while the barcode field has focus. The event is still passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (barcodeEt.isFocused()) {
                QueryGoodInfo(false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs on the main thread, so UI fields can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(final ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");

        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            if (!TextUtils.isEmpty(bean.result)) {
                // A scan is routed by focus. In the barcode field it queries and moves focus to
                // quantity before the async response arrives. In the cell field it moves focus to
                // the barcode. With neither focused, the scan is ignored.
                if (barcodeEt.isFocused()) {
                    barcodeEt.setText(bean.result);
                    QueryGoodInfo(false);
                    numEt.requestFocus();
                } else if (fromCellEt.isFocused()) {
                    fromCellEt.setText(bean.result);
                    barcodeEt.requestFocus();
                }
            }
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // Only codes 1000 (connected) and 1001 (failed) change the stored connection state;
            // other codes are only logged.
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
        // Cancelled scans are ignored; a successful one carries its text in the "result" extra.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");

            switch (requestCode) {
                case 6: {
                    // A scanned cell triggers a query only when a barcode is already present,
                    // since QueryGoodInfo rejects an empty barcode.
                    fromCellEt.setText(result);
                    fromCellEt.requestFocus();
                    fromCellEt.setSelection(result.length());
                    if (!TextUtils.isEmpty(barcodeEt.getText().toString())) {
                        QueryGoodInfo(false);
                    }
                }
                break;
                case 7:
                    // A scanned barcode always queries; the cursor is placed after the inserted
                    // text.
                    barcodeEt.setText(result);
                    barcodeEt.requestFocus();
                    barcodeEt.setSelection(result.length());
                    QueryGoodInfo(false);
                    break;
                default:
                    break;
            }

        }
    }
}
