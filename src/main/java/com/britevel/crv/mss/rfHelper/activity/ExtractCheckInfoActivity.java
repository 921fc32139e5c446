/*
 * Runs a spot-check counting screen in four steps: the user checks a shelf cell, looks up an item
 * by barcode, enters a quantity and saves it, then marks the cell done. Two flags gate the steps.
 * ifCellOk is set only by a successful cell check, and ifQueryOk only by a lookup response that
 * parses. The text watchers on the cell and barcode fields clear these flags when the input they
 * vouch for is edited. Scanner results and Enter keys go to the same checkCellNo and queryInfo
 * calls as the buttons. setShowingData is the only place that fills or clears the item name, id,
 * spec and counted quantity.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.CommonShowStrDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc :  抽盘 - 校验信息
 */
public class ExtractCheckInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.check_message_rack_et)
    EditText   cellEt;
    @BindView(R.id.check_message_scan_et)
    EditText   barcodeEt;
    @BindView(R.id.check_message_name_tv)
    TextView   goodName;
    @BindView(R.id.check_message_code_tv)
    TextView   goodId;
    @BindView(R.id.check_message_standard_tv)
    TextView   spec;
    @BindView(R.id.check_message_ypsl_tv)
    TextView   haveQty;
    @BindView(R.id.check_message_goods_amount_et)
    EditText   qtyEt;

    /**
     * Read from the launching Intent in initListener and sent with every request; getStringExtra
     * gives null when an extra is absent.
     */
    private String orderNo;
    private String placeId;
    /**
     * Stays false until the server accepts the current cell text; queryInfo, saveInfo and the done
     * button refuse to run while it is false.
     */
    private boolean ifCellOk = false;//校验货架成功
    /**
     * Becomes true only at the end of a successful parse in setShowingData; saveInfo requires it,
     * so a quantity can only be saved for an item shown by a lookup.
     */
    private boolean ifQueryOk = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_message_layout);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("抽盘信息");
        titleRBtn.setVisibility(View.VISIBLE);
        initListener();
    }

    private void initListener() {
        orderNo = getIntent().getStringExtra("orderNo");
        placeId = getIntent().getStringExtra("placeId");

        // Places the cursor after any text already present in each field.
        cellEt.setSelection(cellEt.getText().length());
        barcodeEt.setSelection(barcodeEt.getText().length());
        qtyEt.setSelection(qtyEt.getText().length());

        cellEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to a cell that was already checked invalidates the check and the item
                // shown. ifQueryOk is cleared before barcodeEt is emptied, so the barcode watcher
                // sees false and does not clear a second time.
                if (ifCellOk) {
                    ifCellOk = false;
                    ifQueryOk = false;
                    setShowingData("");
                    barcodeEt.setText("");
                }
            }
        });
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the barcode after a lookup drops the shown item, so save cannot send the
                // previous item's goodId under a new barcode.
                if (ifQueryOk) {
                    ifQueryOk = false;
                    setShowingData("");
                }
            }
        });
    }

    @OnClick({R.id.title_rightBtn, R.id.check_message_rack_iv,
            R.id.check_message_rack_scan_iv, R.id.check_message_scanCode_iv,
            R.id.check_message_scan_iv, R.id.check_message_amountTag_et,
            R.id.check_message_save_btn, R.id.check_message_done_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn:
                // Reset button. Clearing cellEt also fires the cell watcher, which resets both
                // flags if the cell had been checked.
                setShowingData("");
                cellEt.setText("");
                barcodeEt.setText("");
                cellEt.requestFocus();
                break;
            case R.id.check_message_rack_iv://校验货架
                checkCellNo();
                break;
            case R.id.check_message_save_btn://保存
                saveInfo();
                break;
            case R.id.check_message_done_btn://完成
                // Done needs only a checked cell, not a lookup, and checkDone runs only if the
                // user confirms the dialog.
                if (!ifCellOk) {
                    ToastUtils.show("请先对货架进行校验");
                    cellEt.requestFocus();
                    return;
                }
                new CommonShowStrDialog(mContext, "确定完成盘点？", true, new CommonInterface.confirmInter() {
                    @Override
                    public void confirm() {
                        checkDone();
                    }
                });
                break;
            case R.id.check_message_scan_iv://查询
                queryInfo();
                break;
            case R.id.check_message_amountTag_et://正负切换
                // Toggles a leading minus so a negative quantity can be typed: "" becomes "-" with
                // the cursor after it, "12" becomes "-12", and "-12" becomes "12"; the cursor then
                // moves to the end.
                String qty = qtyEt.getText().toString();
                if (TextUtils.isEmpty(qty)) {
                    qtyEt.setText("-");
                    qtyEt.setSelection(1);
                } else {
                    if (TextUtils.equals("-", qty.substring(0, 1))) {
                        qtyEt.setText(qty.substring(1));
                    } else {
                        qtyEt.setText("-" + qty);
                    }
                    qtyEt.setSelection(qtyEt.getText().length());
                }
                break;
            case R.id.check_message_rack_scan_iv://扫描货架
                // Request codes 6 and 7 tell onActivityResult whether the scan was for the cell or
                // the barcode.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.check_message_scanCode_iv://扫码
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 7);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan leaves the fields unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The scanner returns its text under the "result" extra. It goes into the matching field,
        // and the same check or lookup as the buttons runs at once.
        Bundle bundle = data.getExtras();
        String result = bundle.getString("result");
        switch (requestCode) {
            case 6:
                cellEt.setText(result);
                cellEt.setSelection(result.length());
                checkCellNo();
                break;
            case 7:
                barcodeEt.setText(result);
                barcodeEt.setSelection(result.length());
                queryInfo();
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are handled only while the cell or barcode field has focus. Key code 120 on press
        // empties that field. Enter on release runs the check or the lookup and is consumed by
        // returning true, so it skips the default handling.
        if (cellEt.isFocused()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == 120) {
                    cellEt.setText("");
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    checkCellNo();
                    return true;
                }
            }
        } else if (barcodeEt.isFocused()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == 120) {
                    barcodeEt.setText("");
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    queryInfo();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 校验货架
     */
    private void checkCellNo() {
        // Blank or whitespace-only input is rejected without a request; trimming is used only for
        // this test, and the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(cellEt.getText().toString().trim())) {
            ToastUtils.show("请输入盘点货架");
            cellEt.requestFocus();
            return;
        }
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderNo", orderNo);
        paramMap.put("placeId", placeId);
        paramMap.put("cellNo", cellEt.getText().toString());
        RequestInternet.get(Constants.RequestUrl.EXTRACT_CHECK_CELL_URL,
                paramMap, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("抽盘-校验货架：" + response);
                        ToastUtils.show("货架校验成功");
                        // Only this path sets ifCellOk; the response body is just logged, and
                        // focus moves to the barcode field for the next step. An error leaves the
                        // flag false.
                        ifCellOk = true;
                        barcodeEt.requestFocus();
                    }

                    @Override
                    public void onError(String ex) {
                        ToastUtils.show("请求错误" + ex);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, false);
    }

    /**
     * 查询
     */
    private void queryInfo() {
        // A lookup needs a checked cell and a non-blank barcode; the barcode is sent with the
        // order, place and cell.
        if (!ifCellOk) {
            ToastUtils.show("请先对货架进行校验");
            cellEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
            ToastUtils.show("请输入条码/编码");
            barcodeEt.requestFocus();
            return;
        }
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("barcode", barcodeEt.getText().toString());
        paramMap.put("orderNo", orderNo);
        paramMap.put("placeId", placeId);
        paramMap.put("cellNo", cellEt.getText().toString());
        RequestInternet.get(Constants.RequestUrl.EXTRACT_CHECK_BARCODE_URL,
                paramMap, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("抽盘-查询：" + response);
                        // The raw body goes to setShowingData, which sets ifQueryOk only if every
                        // expected key parses.
                        setShowingData(response);
                    }

                    @Override
                    public void onError(String ex) {
                        ToastUtils.show("请求错误" + ex);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, false);
    }

    /**
     * 保存
     */
    private void saveInfo() {
        // Checks run in order: cell checked, lookup done, then a non-empty quantity accepted by
        // CommonUtils.ifNum. A rejected quantity is cleared. goodId is read from the text view
        // that the lookup filled.
        if (!ifCellOk) {
            ToastUtils.show("请先对货架进行校验");
            cellEt.requestFocus();
            return;
        }
        if (!ifQueryOk) {
            ToastUtils.show("请先进行查询操作");
            barcodeEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(qtyEt.getText().toString())
                || !CommonUtils.ifNum(qtyEt.getText().toString())) {
            ToastUtils.show("请输入合法的数字");
            qtyEt.setText("");
            qtyEt.requestFocus();
            return;
        }
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderNo", orderNo);
        paramMap.put("placeId", placeId);
        paramMap.put("cellNo", cellEt.getText().toString());
        paramMap.put("goodId", goodId.getText().toString());
        paramMap.put("qty", qtyEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.EXTRACT_CHECK_SAVE_URL,
                paramMap, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("抽盘-保存：" + response);
                        ToastUtils.show(mContext, "保存成功");
                        // Clearing barcodeEt here fires its watcher while ifQueryOk is still true.
                        // That resets ifQueryOk to false, so the next save needs a new lookup.
                        // Focus returns to the barcode field for the next item.
                        setShowingData("");
                        barcodeEt.setText("");
                        barcodeEt.requestFocus();
                    }

                    @Override
                    public void onError(String ex) {
                        // An error text exactly equal to "infoError" shows no toast; any other
                        // error is shown after a prefix.
                        if (!TextUtils.equals("infoError", ex)) {
                            ToastUtils.show("请求错误" + ex);
                        }
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, false);
    }

    /**
     * 抽盘完成
     */
    private void checkDone() {
        // Makes no checks of its own; the done button has already required ifCellOk and a
        // confirmation.
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderNo", orderNo);
        paramMap.put("placeId", placeId);
        paramMap.put("cellNo", cellEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.EXTRACT_CHECK_DONE_URL,
                paramMap, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("盘点-完成：" + response);
                        ToastUtils.show("完成盘点");
                        setShowingData("");
                        // Clearing cellEt fires its watcher, which resets ifCellOk, so the next
                        // cell has to be checked again.
                        cellEt.setText("");
                        barcodeEt.setText("");
                        cellEt.requestFocus();
                    }

                    @Override
                    public void onError(String ex) {
                        if (!TextUtils.equals("infoError", ex)) {
                            ToastUtils.show("请求错误" + ex);
                        }
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, false);

    }

    private void setShowingData(String response) {
        // A blank response clears the item fields and the quantity but does not set either flag.
        if (TextUtils.isEmpty(response.trim())) {
            goodName.setText("");
            goodId.setText("");
            spec.setText("");
            haveQty.setText("");
            qtyEt.setText("");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Writing barcodeEt fires its watcher. If an earlier lookup was still valid, this
                // clears every field, and the lines below then refill them. ifQueryOk is set last
                // so this write cannot undo it.
                barcodeEt.setText(jsonObject.getString("reArtBarcode"));
                goodName.setText(jsonObject.getString("goodName"));
                goodId.setText(jsonObject.getString("goodId"));
                spec.setText(jsonObject.getString("spec"));
                haveQty.setText(CommonUtils.to2Float(jsonObject.getString("checkedQty")));
                String amount = jsonObject.getString("amount");
                // An empty amount or exactly "0" leaves the quantity box empty for typing. For
                // example, "5" is prefilled, while "0" shows blank. The comparison is on strings,
                // so "0.0" would still be prefilled.
                if (!TextUtils.isEmpty(amount) && !"0".equals(amount)) {
                    qtyEt.setText(amount);
                } else {
                    qtyEt.setText("");
                }
                qtyEt.requestFocus();
                qtyEt.setSelection(qtyEt.getText().length());
                ifQueryOk = true;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("解析错误");
            }
        }
    }
}
