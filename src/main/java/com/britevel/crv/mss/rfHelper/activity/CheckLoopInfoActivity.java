/*
 * Records shop-floor and back-room counts for items on the cycle-count sheet passed in the
 * "sheetId" extra. A barcode or code that is typed, scanned, or confirmed with Enter goes to
 * queryInfo. queryInfo fills in the item id, name and quantities, then sets ifQuery. saveInfo
 * posts the two entered counts under the returned item id and clears the form on success. ifQuery
 * links the two steps: saving is refused until a query has succeeded, and any edit to the barcode
 * field resets the flag, so a changed barcode needs a fresh query before it can be saved.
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
 * 描述：循环盘点
 */
public class CheckLoopInfoActivity extends BaseActivity {
    /**
     * Input for the barcode or code. After a successful query it is overwritten with the barcode
     * the server returns.
     */
    @BindView(R.id.loop_barcodeEt)
    EditText barcodeEt;
    /**
     * Item id from the last query. saveInfo sends this value, not the barcode field.
     */
    @BindView(R.id.loop_goodId)
    TextView goodId;
    @BindView(R.id.loop_name)
    TextView goodNameTv;
    @BindView(R.id.loop_qty)
    TextView loopQtyTv;
    /**
     * Count entered by the user. Both this and the back-room count must be non-empty before
     * saving.
     */
    @BindView(R.id.loop_shopQty)
    EditText shopQtyEt;
    @BindView(R.id.loop_afterQty)
    EditText afterQtyEt;

    /**
     * True only from a successful query until the next change to the barcode text. onClick checks
     * it before allowing a save.
     */
    private boolean ifQuery = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_loop_info);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("循环盘点信息");
        titleRBtn.setVisibility(View.VISIBLE);

        // Any change to the barcode text resets ifQuery, including text set from code, so a save
        // always follows a query of the barcode now shown.
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ifQuery) {
                    ifQuery = false;
                }
            }
        });
    }

    @OnClick({R.id.loop_barcode_scan, R.id.loop_saveTv, R.id.loop_barcode_query, R.id.title_rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightBtn:
                // Emptying the barcode here also resets ifQuery through the text watcher.
                clearData();
                barcodeEt.requestFocus();
                break;
            case R.id.loop_barcode_scan:
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.loop_barcode_query:
                if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                } else {
                    queryInfo();
                }
                break;
            case R.id.loop_saveTv:
                // The checks run in order: query done, then shop count, then back-room count.
                // Focus moves to the first empty field so the user can fill it.
                if (!ifQuery) {
                    ToastUtils.show(mContext, "请先进行查询操作");
                    return;
                }
                if (TextUtils.isEmpty(shopQtyEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "卖场数量不能为空");
                    shopQtyEt.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(afterQtyEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "后仓数量不能为空");
                    afterQtyEt.requestFocus();
                    return;
                }
                saveInfo();
                break;
        }
    }

    /**
     * 扫描返回内容
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                barcodeEt.setText(bundle.getString("result"));
                barcodeEt.setSelection(barcodeEt.getText().length());
                // A scan starts the query at once, whereas the sheet screen only fills its field.
                queryInfo();
            }
        }
    }

    /**
     * 处理enter键
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Lets the Enter key start a query without pressing the query button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Runs on every action except ACTION_UP, so one press queries when the key goes down
            // and not again when it is released.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                String barcode = barcodeEt.getText().toString();
                // A query runs only while the barcode field has focus and is non-empty, so Enter
                // in a count field does nothing here.
                if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcode)) {
                    queryInfo();
                }
            }
        }
        // The event is still passed on, so views get their normal Enter handling.
        return super.dispatchKeyEvent(event);
    }

    // 清空数据
    private void clearData() {
        // Emptying the barcode first resets ifQuery through the watcher before the other fields
        // are cleared.
        barcodeEt.setText("");
        goodId.setText("");
        goodNameTv.setText("");
        loopQtyTv.setText("");
        shopQtyEt.setText("");
        afterQtyEt.setText("");
    }

    /**
     * 查询商品信息
     */
    private void queryInfo() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // The sheet id comes from the extra set by CheckLoopActivity and is the same for every
        // query on this screen.
        params.put("sheetid", getIntent().getStringExtra("sheetId"));
        params.put("goodsid", barcodeEt.getText().toString());
        RequestInternet.requestPost(Constants.RequestUrl.LOOP_QUERY_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("循环盘点单-查询：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("Y")) {
                        // Setting this text fires the watcher and clears ifQuery, which is why
                        // ifQuery is set to true only as the last step of this block.
                        barcodeEt.setText(object.getString("reArtBarcode"));
                        goodId.setText(object.getString("goodId"));
                        goodNameTv.setText(object.getString("goodName"));

                        // If CommonUtils.to2Float returns exactly "0", the field is left blank.
                        // For example, a shopQty of "0" leaves shopQtyEt empty, and the user must
                        // type a count before saving.
                        String loopQty = CommonUtils.to2Float(object.getString("loopQty"));
                        loopQtyTv.setText(loopQty);
                        if ("0".equals(loopQty)) {
                            loopQtyTv.setText("");
                        }

                        String shopQty = CommonUtils.to2Float(object.getString("shopQty"));
                        shopQtyEt.setText(shopQty);
                        if ("0".equals(shopQty)) {
                            shopQtyEt.setText("");
                        }

                        String aftQty = CommonUtils.to2Float(object.getString("aftQty"));
                        afterQtyEt.setText(aftQty);
                        if ("0".equals(aftQty)) {
                            afterQtyEt.setText("");
                        }

                        // Focus moves to the shop count so the user can type it straight after the
                        // lookup.
                        shopQtyEt.requestFocus();
                        shopQtyEt.setSelection(shopQtyEt.getText().length());
                        ifQuery = true;
                    } else {
                        // On failure no fields are cleared, so values from an earlier query stay
                        // on screen.
                        JSONObject error = object.getJSONObject("error");
                        ToastUtils.show(mContext, error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                ToastUtils.show(mContext, response);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        params.put("sheetid", getIntent().getStringExtra("sheetId"));
        // The item is identified by the id from the query, and the two counts are sent exactly as
        // typed.
        params.put("goodsid", goodId.getText().toString());
        params.put("shopQty", shopQtyEt.getText().toString());
        params.put("aftQty", afterQtyEt.getText().toString());

        RequestInternet.requestPost(Constants.RequestUrl.LOOP_SAVE_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("循环盘点单-保存：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("Y")) {
                        ToastUtils.show(mContext, "保存成功");
                        // Clearing the form resets ifQuery, so the next item needs its own query
                        // before it can be saved.
                        clearData();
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
            public void onError(String response) {
                ToastUtils.show(mContext, response);
            }

            @Override
            public void onFinished() {
                // Only this callback dismisses the dialog shown at the start of saveInfo.
                loadingDialog.dismiss();
            }
        });
    }
}
