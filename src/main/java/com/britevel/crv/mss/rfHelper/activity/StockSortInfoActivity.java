/*
 * Moves a quantity of one goods item from a source shelf to a target shelf. The user fills in
 * source shelf, barcode, target shelf and quantity by typing or by scanning, with request codes 6,
 * 7 and 8 for the three scan icons. QueryGoodInfo looks the goods up and fills in its name and id.
 * The save button checks all four inputs, then calls QueryGoodInfo(true), which repeats the lookup
 * and calls SaveGoodInfo only on success. The goods id saved comes from goodIdTv, the last
 * successful lookup, not from the raw barcode text.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.StockSortGoodBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 移库-库内整理：商品从来源货架移到目的货架
 */
public class StockSortInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText fromCellEt, barcodeEt, toCellEt, numEt;

    private TextView goodNameTv, goodIdTv;

    /**
     * Read once in initData and reused by both the lookup and the save request.
     */
    private String account;

    @Override
    protected void initView() {
        setContentView(R.layout.stock_sort_info_activity);
        // initData sets up the title bar and finds the views, so it must run before initListener
        // attaches handlers to titleRBtn.
        initData();
        initListener();
    }

    private void initData() {
        initTitleBar("rf");
        setMidTxt("库内整理");
        titleRBtn.setVisibility(View.VISIBLE);
        titleRBtn.setImageResource(R.drawable.title_clear_ic);

        account = SharePreferencesUtils.getInstance().getStringValue(mContext, Constants.SPSaveKey.USERNAME_KEY);

        fromCellEt = $(R.id.stockSort_fromCell_et);
        barcodeEt = $(R.id.stockSort_barcode_et);
        toCellEt = $(R.id.stockSort_toCell_et);
        numEt = $(R.id.stockSort_num_Et);

        goodNameTv = $(R.id.stockSort_goodName_tv);
        goodIdTv = $(R.id.stockSort_goodId_tv);
    }

    private void initListener() {
        titleRBtn.setOnClickListener(this);
        $(R.id.stockSort_fromCell_scanIv).setOnClickListener(this);
        $(R.id.stockSort_barcode_scanIv).setOnClickListener(this);
        $(R.id.stockSort_barcode_queryIv).setOnClickListener(this);
        $(R.id.stockSort_toCell_scanIv).setOnClickListener(this);
        $(R.id.stockSort_saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing resets the shelves, barcode, goods details and quantity, then moves focus
            // back to the source shelf to start over.
            case R.id.title_rightBtn:
                setShowingData(null);
                fromCellEt.setText("");
                barcodeEt.setText("");
                toCellEt.setText("");
                fromCellEt.requestFocus();
                break;
            case R.id.stockSort_fromCell_scanIv:
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.stockSort_barcode_scanIv:
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 7);
                break;
            case R.id.stockSort_toCell_scanIv:
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 8);
                break;
            case R.id.stockSort_barcode_queryIv:
                QueryGoodInfo(false);
                break;
            case R.id.stockSort_saveBtn:
                // Checks run in input order; the first empty or invalid field gets the toast and
                // focus, and nothing is sent.
                if (TextUtils.isEmpty(fromCellEt.getText().toString())) {
                    ToastUtils.show(mContext, "请输入来源货架");
                    fromCellEt.requestFocus();
                } else if (TextUtils.isEmpty(goodIdTv.getText().toString())) {
                    ToastUtils.show(mContext, "请先输入条码/编码进行查询操作");
                    barcodeEt.requestFocus();
                } else if (TextUtils.isEmpty(toCellEt.getText().toString())) {
                    ToastUtils.show(mContext, "请输入目的货架");
                    toCellEt.requestFocus();
                } else if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
                    ToastUtils.show(mContext, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                } else {
                    // The lookup is repeated so the saved goods id matches the current barcode
                    // text. If the code was changed to an unknown one, the lookup fails, the
                    // details are cleared and nothing is saved.
                    QueryGoodInfo(true);
                }
                break;
        }
    }

    /**
     * 查询商品信息
     *
     * @param isSave true：查询后保存  false：只查询
     */
    private void QueryGoodInfo(final boolean isSave) {
        String barcode = barcodeEt.getText().toString();
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.show(mContext, "请输入条码/编码");
            return;
        }

        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("account", account);
        // The raw barcode or code text is sent under the key goodId.
        paramsMap.put("goodId", barcode);
        RequestInternet.requestGet(Constants.RequestUrl.MOVE_STOCKSORT_QUERY_URL, paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String message) {
                // This listener has no onFinished, so each callback dismisses the dialog itself.
                loadingDialog.dismiss();
                LogUtils.i("库内整理-获取商品信息：" + message);
                Type type = new TypeToken<StockSortGoodBean>() {
                }.getType();
                StockSortGoodBean bean = new Gson().fromJson(message, type);
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    setShowingData(bean);
                    // In save mode the lookup goes straight on to saving. Otherwise focus moves to
                    // the target shelf, the next input in the sequence.
                    if (isSave) {
                        SaveGoodInfo();
                    } else {
                        toCellEt.requestFocus();
                    }
                } else {
                    setShowingData(null);
                    ToastUtils.show(mContext, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                LogUtils.i("errorMessage: " + errorMsg);
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }

    private void SaveGoodInfo() {
        // SaveGoodInfo runs inside the lookup's success callback, so the dialog is shown again
        // just after that callback dismissed it.
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fromCellNo", fromCellEt.getText().toString());
        paramsMap.put("toCellNo", toCellEt.getText().toString());
        paramsMap.put("goodId", goodIdTv.getText().toString());
        paramsMap.put("qty", numEt.getText().toString());
        paramsMap.put("account", account);
        RequestInternet.requestPost(Constants.RequestUrl.MOVE_STOCKSORT_SAVEINFO_URL, paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String message) {
                loadingDialog.dismiss();
                LogUtils.i("库内整理-保存：" + message);
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean bean = new Gson().fromJson(message, type);
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    ToastUtils.show(mContext, "保存成功");
                    // After a save, the source shelf is kept while goods, barcode, target and
                    // quantity are cleared, so the next item from the same shelf can be entered.
                    setShowingData(null);
                    barcodeEt.setText("");
                    toCellEt.setText("");
                    barcodeEt.requestFocus();
                } else {
                    ToastUtils.show(mContext, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }

    /**
     * 展示数据
     *
     * @param bean 商品信息
     */
    private void setShowingData(StockSortGoodBean bean) {
        // Null clears only the goods name, id and quantity; the shelf and barcode inputs are left
        // for the caller to reset.
        if (bean == null) {
            goodNameTv.setText("");
            goodIdTv.setText("");
            numEt.setText("");
        } else {
            // The barcode input is overwritten with the server's barcode for the item found.
            barcodeEt.setText(bean.barcode);
            goodNameTv.setText(bean.goodName);
            goodIdTv.setText(bean.goodId);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Here the query runs for Enter events other than key up, and only while the barcode field
        // has focus; QueryGoodInfo itself rejects an empty barcode.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (barcodeEt.isFocused()) {
                QueryGoodInfo(false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code picks which field gets the scanned "result". Focus then moves on in
        // input order: source shelf, then barcode, then target shelf, then quantity.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");

            switch (requestCode) {
                case 6:
                    fromCellEt.setText(result);
                    fromCellEt.setSelection(result.length());
                    barcodeEt.requestFocus();
                    break;
                case 7:
                    barcodeEt.setText(result);
                    barcodeEt.requestFocus();
                    barcodeEt.setSelection(result.length());
                    // A scanned barcode is looked up at once without saving, which fills the goods
                    // details and moves focus to the target shelf.
                    QueryGoodInfo(false);
                    break;
                case 8:
                    toCellEt.setText(result);
                    toCellEt.setSelection(result.length());
                    numEt.requestFocus();
                    break;
                default:
                    break;
            }
        }
    }
}
