/*
 * Moves goods into or out of a small store. The user looks up a product by barcode or code and
 * sees its total and small-store stock. They then enter a quantity, save a line to an in/out
 * order, and finally audit the order by its number. QueryGoodInfo does every lookup and fills the
 * display through setShowingData. Saving runs the same lookup with isSave true and calls
 * SaveGoodInfo only after it succeeds. Steps share state through the displayed goods id: saving is
 * refused while it is empty, and the saved line uses it rather than the typed barcode.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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

import org.json.JSONObject;

/**
 * 移库-出入小库：商品入小库/出小库，保存到出入单，审核后生效
 */
public class InOutStockInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * busiNoEt holds the order number: it starts empty, is filled from the server reply after a
     * save, and is cleared after a successful audit.
     */
    private EditText busiNoEt, barcodeEt, numEt;

    private TextView goodNameTv, goodIdTv, allQtyTv, storeQtyTv;

    /**
     * Checked sends inOutType 1 (into the small store); unchecked sends 2 (out of it).
     */
    private RadioButton inRb;

    /**
     * Logged-in user name, read once in initData and sent with every request.
     */
    private String account;

    @Override
    protected void initView() {
        setContentView(R.layout.inout_stock_info_activity);
        initData();
        initListener();
    }

    private void initData() {
        initTitleBar("rf");
        setMidTxt("出入小库");
        titleRBtn.setVisibility(View.VISIBLE);
        titleRBtn.setImageResource(R.drawable.title_clear_ic);

        account = SharePreferencesUtils.getInstance().getStringValue(mContext, Constants.SPSaveKey.USERNAME_KEY);

        busiNoEt = $(R.id.inOut_busiNo_et);
        barcodeEt = $(R.id.inOut_barcode_et);
        numEt = $(R.id.inOut_num_Et);
        inRb = $(R.id.inOut_in_rb);

        goodNameTv = $(R.id.inOut_goodName_tv);
        goodIdTv = $(R.id.inOut_goodId_tv);
        allQtyTv = $(R.id.inOut_allQty_Tv);
        storeQtyTv = $(R.id.inOut_storeQty_Tv);
        // Focus starts on the barcode field, so a scan gun's Enter triggers a lookup through
        // dispatchKeyEvent.
        barcodeEt.requestFocus();
    }

    private void initListener() {
        titleRBtn.setOnClickListener(this);
        $(R.id.inOut_barcode_scanIv).setOnClickListener(this);
        $(R.id.inOut_barcode_queryIv).setOnClickListener(this);
        $(R.id.inOut_saveBtn).setOnClickListener(this);
        $(R.id.inOut_checkTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn:
                // The clear button empties the product display and quantity, then the order number
                // and barcode, so the next save starts with an empty order number.
                setShowingData(null);
                busiNoEt.setText("");
                barcodeEt.setText("");
                break;
            case R.id.inOut_barcode_scanIv:
                // Request code 7 marks the camera scan result handled in onActivityResult.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 7);
                break;
            case R.id.inOut_barcode_queryIv:
                QueryGoodInfo(false);
                break;
            case R.id.inOut_saveBtn:
                // Saving needs a prior successful lookup (a non-empty goods id) and a quantity
                // that CommonUtils.ifNum accepts; a rejected quantity is cleared and refocused.
                // When both hold, the product is looked up again first. setShowingData with a bean
                // leaves the quantity alone, so the typed amount survives that second lookup and
                // is the amount saved.
                if (TextUtils.isEmpty(goodIdTv.getText().toString())) {
                    ToastUtils.show(mContext, "请先输入条码/编码进行查询操作");
                    barcodeEt.requestFocus();
                } else if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
                    ToastUtils.show(mContext, "请输入合法的数字");
                    numEt.setText("");
                    numEt.requestFocus();
                } else {
                    QueryGoodInfo(true);
                }
                break;
            case R.id.inOut_checkTv:
                // The audit needs a non-empty order number, which is taken as typed, without
                // trimming.
                String busiNo = busiNoEt.getText().toString();
                if (!TextUtils.isEmpty(busiNo)) {
                    CheckBybusiNo(busiNo);
                } else {
                    ToastUtils.show(mContext, "请输入单号");
                }
                break;
        }
    }

    /**
     * 查询商品信息（总库存、小库库存）
     *
     * @param isSave true：查询后保存  false：只查询
     */
    private void QueryGoodInfo(final boolean isSave) {
        // The barcode text is sent as goodId; an empty field stops here with a prompt and sends no
        // request.
        String barcode = barcodeEt.getText().toString();
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.show(mContext, "请输入条码/编码");
            return;
        }

        // Both callbacks dismiss the loading dialog, so every request that shows it also closes
        // it.
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("account", account);
        paramsMap.put("goodId", barcode);
        RequestInternet.requestGet("/api/move/inout/goodsInfo", paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String message) {
                loadingDialog.dismiss();
                LogUtils.i("出入小库-获取商品信息：" + message);
                Type type = new TypeToken<StockSortGoodBean>() {
                }.getType();
                StockSortGoodBean bean = new Gson().fromJson(message, type);
                // Success needs a parsed body with flag Y. Any other reply clears the display,
                // which empties the goods id and so blocks saving until the next good lookup. The
                // server's error message is shown when there is one.
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    setShowingData(bean);
                    // In save mode the line is saved right after the refresh; in query mode focus
                    // moves to the quantity so it can be typed next.
                    if (isSave) {
                        SaveGoodInfo();
                    } else {
                        numEt.requestFocus();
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

    /**
     * 保存出入小库明细，单号为空时由后台新建出入单
     */
    private void SaveGoodInfo() {
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        // The order number goes as typed, even when empty. The reply's orderNo is then written
        // back to the field, so later lines join that order.
        paramsMap.put("orderNo", busiNoEt.getText().toString());
        paramsMap.put("inOutType", inRb.isChecked() ? "1" : "2");//1入小库 2出小库
        paramsMap.put("goodId", goodIdTv.getText().toString());
        // The quantity is sent as typed text; CommonUtils.ifNum checked it in onClick before the
        // lookup that led here.
        paramsMap.put("qty", numEt.getText().toString());
        paramsMap.put("account", account);
        RequestInternet.requestPost("/api/move/inout/save", paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(String message) {
                loadingDialog.dismiss();
                LogUtils.i("出入小库-保存：" + message);
                try {
                    // The reply is parsed by hand. Flag Y means saved and carries orderNo; any
                    // other flag shows the message inside error. A missing key or a malformed body
                    // throws and ends in the parse-error toast.
                    JSONObject object = new JSONObject(message);
                    if (object.getString("flag").equals("Y")) {
                        ToastUtils.show(mContext, "保存成功");
                        // The order number is kept, while the product display and barcode are
                        // cleared and focus returns to the barcode for the next item.
                        busiNoEt.setText(object.getString("orderNo"));
                        setShowingData(null);
                        barcodeEt.setText("");
                        barcodeEt.requestFocus();
                    } else {
                        JSONObject error = object.getJSONObject("error");
                        ToastUtils.show(mContext, error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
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
     * Asks for confirmation first. Only the positive button sends the audit request; the negative
     * button just closes the dialog.
     */
    private void CheckBybusiNo(final String busiNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认审核？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("orderNo", busiNo);
                params.put("account", account);
                RequestInternet.requestPost(Constants.RequestUrl.MOVE_INOUTSTOCK_CHECK_URL, params, new OnResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        loadingDialog.dismiss();
                        LogUtils.i("出入小库-审核" + result);
                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        BaseBean baseBean = new Gson().fromJson(result, type);
                        if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")) {
                            ToastUtils.show(mContext, "审核成功");
                            // Clearing the order number means the next save is sent with an empty
                            // order number.
                            busiNoEt.setText("");
                        } else {
                            ToastUtils.show(mContext, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loadingDialog.dismiss();
                        ToastUtils.show(mContext, "请求错误");
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * 展示数据
     *
     * @param bean 商品信息
     */
    private void setShowingData(StockSortGoodBean bean) {
        // null clears the product fields and the quantity but keeps the barcode and the order
        // number. A bean replaces the barcode with the bean's barcode and does not touch the
        // quantity.
        if (bean == null) {
            goodNameTv.setText("");
            goodIdTv.setText("");
            allQtyTv.setText("");
            storeQtyTv.setText("");
            numEt.setText("");
        } else {
            barcodeEt.setText(bean.barcode);
            goodNameTv.setText(bean.goodName);
            goodIdTv.setText(bean.goodId);
            // Both stock quantities pass through CommonUtils.to2Float before they are shown.
            allQtyTv.setText(CommonUtils.to2Float(bean.allQty));
            storeQtyTv.setText(CommonUtils.to2Float(bean.cellArtQty));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on Enter events other than key release and only when the barcode field has focus;
        // the event still continues to the superclass.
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
        // A camera scan with request 7 fills the barcode, puts the cursor at its end and starts
        // the lookup at once.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            barcodeEt.setText(result);
            barcodeEt.requestFocus();
            barcodeEt.setSelection(result.length());
            QueryGoodInfo(false);
        }
    }
}
