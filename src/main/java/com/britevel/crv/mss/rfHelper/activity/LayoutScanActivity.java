/*
 * Shelf-face scanning screen that runs in one of three modes, picked by the "flag" intent extra:
 * first vacancy scan, second vacancy scan or low-stock scan. In the first two modes, setup asks
 * the server whether scanning is allowed right now, and the screen closes if it is not. A barcode
 * comes in by typing, from MipcaActivityCapture, or with the ENTER key. queryInfo then fills the
 * goods fields and sets ifQuery, and saveInfo posts the result with a stock type chosen by mode.
 * ifQuery is shared state: any edit to the barcode resets it and clears the fields, so each save
 * needs a fresh query.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 排面--扫描
 */
public class LayoutScanActivity extends BaseActivity {

    @BindView(R.id.scan_barcodeEt)
    EditText barcodeEt;
    @BindView(R.id.scan_goodId)
    TextView goodIdTv;
    @BindView(R.id.scan_name)
    TextView goodNameTv;
    @BindView(R.id.scan_spec)
    TextView specTv;
    @BindView(R.id.scan_afterQty)
    TextView aftQtyTv;
    @BindView(R.id.scan_qty)
    EditText qtyEt;

    /**
     * True only between a successful queryInfo and the next edit of the barcode text. Saving is
     * refused while it is false, and in modes "0" and "1" ENTER saves only while it is true.
     */
    private boolean ifQuery = false;
    private String flag;//0:空缺一次扫描；1：空缺二次扫描；2：低库存扫描

    @Override
    protected void initView() {
        setContentView(R.layout.activity_layout_scan);
        ButterKnife.bind(this);
        initTitleBar("rf");

        // Without a flag extra, the rest of setup is skipped, including the per-mode title, the
        // barcode watcher and the time check.
        if (!getIntent().hasExtra("flag")) return;

        flag = getIntent().getStringExtra("flag");
        switch (flag) {
            case "0":
                setMidTxt("空缺一次扫描");
                break;
            case "1":
                setMidTxt("空缺二次扫描");
                // The second vacancy scan sends no quantity of its own. With the quantity row
                // hidden, qtyEt.isShown() is false after a query, so focus stays on the barcode
                // and saveInfo posts an empty qty.
                findViewById(R.id.scan_qtyLayout).setVisibility(View.GONE);
                break;
            case "2":
                setMidTxt("低库存扫描");
                ((TextView) findViewById(R.id.scan_qtyTag)).setText("排面库存数：");
                break;
        }
        // Shows the title bar's right button, which onClick treats as "clear screen".
        titleRBtn.setVisibility(View.VISIBLE);

        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the barcode after a query drops the loaded data. queryInfo relies
                // on this order: it writes the server barcode into the field before setting
                // ifQuery, so that write does not wipe the fields it has just filled.
                if (ifQuery) {
                    ifQuery = false;
                    clearData();
                }
            }
        });
        if (flag.equals("0") || flag.equals("1")) {
            checkTime();
        }
    }

    @OnClick({R.id.title_rightBtn, R.id.scan_barcode_scan, R.id.scan_barcode_query, R.id.scan_saveTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightBtn://清屏
                barcodeEt.setText("");
                clearData();
                barcodeEt.requestFocus();
                break;
            case R.id.scan_barcode_scan:
                // Request code 6 is the one onActivityResult checks before it uses the scanned
                // text.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.scan_barcode_query:
                // Only the trimmed text is checked for emptiness; queryInfo still sends the
                // untrimmed text.
                if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                    return;
                }
                queryInfo();
                break;
            case R.id.scan_saveTv:
                if (!ifQuery) {
                    ToastUtils.show(mContext, "请先进行查询操作");
                    barcodeEt.requestFocus();
                    return;
                }
                // Mode "1" has no quantity to check. Mode "0" may save an empty quantity because
                // saveInfo replaces it with "0", while mode "2" must have a shelf stock count.
                if (flag.equals("1")) {//空缺二次扫描直接保存
                    saveInfo();
                    return;
                }
                if (TextUtils.isEmpty(qtyEt.getText().toString().trim()) && flag.equals("2")) {
                    ToastUtils.show(mContext, "排面库存数不能为空");
                    qtyEt.requestFocus();
                    return;
                }
                saveInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            // setText fires the barcode watcher, which clears any previous result before the new
            // query starts.
            barcodeEt.setText(bundle.getString("result"));
            barcodeEt.setSelection(barcodeEt.getText().length());
            queryInfo();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up half of ENTER acts, so one press triggers one query or save.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // Returning false without calling super stops the ENTER from being dispatched any
            // further once it has been used to save.
            if ((flag.equals("0") || flag.equals("1")) && ifQuery) {
                saveInfo();//如果已经查询过，再点击ENTER，直接保存
                return false;
            }

            String content = barcodeEt.getText().toString();
            // In mode "2", a successful query moves focus to qtyEt, so a second ENTER does not
            // re-query; it re-queries only if the user returns to the barcode field.
            if (barcodeEt.isFocused() && !TextUtils.isEmpty(content)) {
                queryInfo();
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (event.getKeyCode() == 164 || event.getKeyCode() == 120)) {
            // Pressing either of these two keys empties the barcode field.
            barcodeEt.setText("");//这两个按键按下时清空条码
        }

        return super.dispatchKeyEvent(event);
    }

    private void clearData() {
        goodIdTv.setText("");
        goodNameTv.setText("");
        specTv.setText("");
        aftQtyTv.setText("");
        qtyEt.setText("");
        // Re-enables the quantity field in case the mode "0" zero-stock rule locked it on the last
        // query.
        qtyEt.setEnabled(true);
    }

    /**
     * 检查时间
     */
    private void checkTime() {
        loadingDialog.show();
        Map<String, String> parsm = new HashMap<>();
        // checkTime is called only in modes "0" and "1", so mode "0" maps to outstocktype "1" and
        // everything else here to "2".
        if (flag.equals("0")) {//空缺一次扫描类型为1，空缺二次扫描类型为2
            parsm.put("outstocktype", "1");
        } else {
            parsm.put("outstocktype", "2");
        }
        RequestInternet.post(Constants.RequestUrl.LAYOUT_SCAN_CHECKTIME_URL, parsm, new OnResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.i("排面-扫描-检查时间：" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("isCorrect") == 1) {//1：禁止扫码
                                ToastUtils.show(mContext, "当前时间禁止扫描！");
                                // The 1000 ms delay lets the "scanning forbidden" toast show
                                // before the screen closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(mContext, "解析错误");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        // An error text of exactly "infoError" produces no toast; any other
                        // message is shown as is.
                        if (!TextUtils.equals("infoError", errMsg))
                            ToastUtils.show(mContext, errMsg);
                    }

                    @Override
                    public void onFinished() {
                        // onFinished dismisses the dialog opened at the start of the request,
                        // whichever of onSuccess or onError ran.
                        loadingDialog.dismiss();
                    }
                }, false
        );
    }

    /**
     * 查询商品信息
     */
    private void queryInfo() {
        loadingDialog.show();
        Map<String, String> parsm = new HashMap<>();
        // The raw barcode text is sent as goodsid. The response then supplies the real goods id,
        // which saveInfo sends.
        parsm.put("goodsid", barcodeEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.LAYOUT_SCAN_QUERY_URL, parsm, new OnResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.i("排面-扫描-查询：" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // This must stay ahead of ifQuery = true. The watcher still sees false
                            // here, so it does not clear the fields.
                            barcodeEt.setText(json.getString("barcode"));
                            goodIdTv.setText(json.getString("goodsid"));
                            goodNameTv.setText(json.getString("goodName"));
                            specTv.setText(json.getString("spec"));
                            // laststock is shown after passing through CommonUtils.to2Float, and
                            // saveInfo sends that displayed text as lastStock.
                            aftQtyTv.setText(CommonUtils.to2Float(json.getString("laststock")));//修改后
                            ifQuery = true;
                            // Focus goes to the quantity when it is visible, ready for entry. In
                            // mode "1" the row is hidden, so the cursor goes to the end of the
                            // barcode instead.
                            if (qtyEt.isShown()) {
                                qtyEt.requestFocus();
                            } else {
                                barcodeEt.setSelection(barcodeEt.getText().length());
                            }
                            qtyEt.setEnabled(true);
                            // 空缺一次扫描，修改后库存为0,库存数为0并且不可编辑
                            if (flag.equals("0") && aftQtyTv.getText().toString().equals("0")) {
                                qtyEt.setText("0");
                                qtyEt.setEnabled(false);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(mContext, "解析错误");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        if (!TextUtils.equals("infoError", errMsg))
                            ToastUtils.show(mContext, errMsg);
                        // Returns focus to the barcode so the next scan or entry can go straight
                        // in.
                        barcodeEt.requestFocus();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, false
        );
    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        loadingDialog.show();
        Map<String, String> parsm = new HashMap<>();
        // The account is the username saved to preferences at login.
        parsm.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // Values are read from the displayed fields, so the goods id is the one the query
        // returned, not the typed barcode.
        parsm.put("goodsid", goodIdTv.getText().toString());
        parsm.put("lastStock", aftQtyTv.getText().toString());
        parsm.put("qty", qtyEt.getText().toString());

        // stockType by mode: "0" → "0", "1" → "3", and "2" or any other flag → "1".
        if (flag.equals("0")) {
            parsm.put("stockType", "0");
            if (qtyEt.getText().toString().equals("")) {//空缺一次扫描，若库存数为空，值为0
                parsm.put("qty", "0");
            }
        } else if (flag.equals("1")) {
            parsm.put("stockType", "3");
        } else {
            parsm.put("stockType", "1");
        }
        RequestInternet.post(Constants.RequestUrl.LAYOUT_SCAN_SAVE_URL, parsm, new OnResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.show(mContext, "保存成功");
                        clearData();
                        // ifQuery is still true here, so this setText makes the watcher reset it
                        // and clear the fields again, leaving the screen ready for a new query.
                        barcodeEt.setText("");
                        // Focus is requested 200 ms later rather than at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                barcodeEt.requestFocus();
                            }
                        }, 200);
                    }

                    @Override
                    public void onError(String errMsg) {
                        if (!TextUtils.equals("infoError", errMsg))
                            ToastUtils.show(mContext, errMsg);
                        barcodeEt.requestFocus();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, false
        );
    }
}
