/*
 * Drives the entry screen for direct-delivery acceptance of one product, within the business
 * number passed in the launching intent's busiNum extra. A barcode that is typed, scanned through
 * the capture activity or supplied in a risk-goods bean is sent to the goods query endpoint.
 * setShowingData fills the fields from the JSON reply and sets ifQuery, which gates the
 * certification lookup and saving and is cleared again by any barcode edit. dealSaveInfo validates
 * the entry and saveInfo posts it, resending the same map with overCheck set to 1 when the server
 * answers with one of two shelf-life errors and the user confirms. Goods the server marks as risky
 * are submitted for audit unless the screen was opened with a bean.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.bean.RishGoodsBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.CommonShowStrDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DirectAcceptanceInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.product_barcodeEt)//条码/编码
            EditText barcodeEt;
    @BindView(R.id.product_goodNameTv)//商品名称
            TextView goodNameTv;
    @BindView(R.id.product_goodIdTv)//商品编号
            TextView goodIdTv;
    @BindView(R.id.product_qaDaysTv)//保质期天数
            TextView qaDaysTv;
    @BindView(R.id.product_goodSpecTv)//规格
            TextView goodSpecTv;
    @BindView(R.id.product_noHaveQtyTv)//未报验量
            TextView noHaveQtyTv;
    @BindView(R.id.product_haveQtyTv)//已报验量
            TextView haveQtyTv;
    @BindView(R.id.product_batchNoEt)//批次号
            EditText batchNoEt;
    @BindView(R.id.product_productDateEt)//生产日期
            EditText productDateEt;
    @BindView(R.id.product_inureDateEt)//到期日期
            EditText inureDateEt;
    @BindView(R.id.accept_scattered)//散座的radioButton
            RadioButton sRB;
    @BindView(R.id.accept_together)//整件的radioButton
            RadioButton tRB;
    @BindView(R.id.product_numEt)//验收数量/箱数
            EditText numEt;
    /**
     * Copied from the query reply; when it is 1, dealSaveInfo requires a batch number and valid
     * production and expiry dates.
     */
    private int userQa;
    /**
     * Used by the production-date watcher to derive the expiry date; it is reset to 0 when the
     * fields are cleared.
     */
    private int qaDays;//保质期天数
    private int riskType;//风险类型，1或2为风险商品
    /**
     * Set only at the end of a fully parsed query reply, and cleared by barcode edits and by a
     * reset.
     */
    private boolean ifQuery = false;//是否查询过订单详情
    private boolean rishAuditStatus = true;//风险审核提交结果，true表示成功，false表示失败
    /**
     * Non-null only when the launching intent carried a bean; it then locks the barcode and skips
     * the risk audit submission.
     */
    RishGoodsBean rishGoodsBean;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_acceptance_info);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("直送验收信息");
        titleRBtn.setVisibility(View.VISIBLE);
        $(R.id.product_freshTime_spec).setVisibility(View.VISIBLE);//图片和生鲜保留时间
        $(R.id.product_checkNum).setVisibility(View.VISIBLE);//验收数量
        $(R.id.product_checkType).setVisibility(View.VISIBLE);//验收方式选择
        $(R.id.direct_btn_layout).setVisibility(View.VISIBLE);//底部按钮视图
        // Listeners are installed before the barcode is filled from the bean; at that point
        // ifQuery is still false, so the barcode watcher does nothing.
        initListener();
        rishGoodsBean = (RishGoodsBean) getIntent().getSerializableExtra("rishGoodsBean");
        if(rishGoodsBean != null){
            barcodeEt.setText(rishGoodsBean.barcode);
            // The barcode cannot be edited, so the bean's product stays queried and the watcher
            // never clears it.
            barcodeEt.setEnabled(false);
            queryInfo();
        }

    }

    private void initListener() {
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any barcode change after a successful query wipes the shown data, so a save
                // cannot pair one barcode with another product's fields. ifQuery is cleared first,
                // and setShowingData("") never changes the barcode text, so there is no recursion.
                if (ifQuery) {
                    ifQuery = false;
                    setShowingData("");
                }
            }
        });
        productDateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Derives the expiry only when the production date reaches 8 characters and the
                // expiry is not already 8 characters; a filled expiry must be cleared (for example
                // with product_clear_Iv) before it can be recomputed.
                if (s.length() == 8 && inureDateEt.getText().length() != 8) {
                    // An empty result is treated as an unparseable date, so the production date is
                    // wiped and the user is prompted again.
                    String dateStr = CommonUtils.calculateDate(s.toString(), qaDays, true);
                    if(TextUtils.isEmpty(dateStr)){
                        ToastUtils.show("请输入正确的日期格式");
                        productDateEt.setText("");
                    }else {
                        // Removing any '-' separators keeps the expiry in the same 8-character
                        // form as the production date.
                        inureDateEt.setText(dateStr.replace("-",""));
                    }
                }else if(s.length() != 8 && productDateEt.isFocused()){
                    inureDateEt.setText("");
                }
            }
        });
    }

    @Override
    @OnClick({R.id.title_rightBtn, R.id.product_scan_Iv, R.id.product_quert_Iv, R.id.product_clear_Iv,
            R.id.direct_certifTv, R.id.direct_saveTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn://清除视图
                // setShowingData("") runs first and clears ifQuery, so the following barcode reset
                // does not trigger a second clear through the watcher.
                setShowingData("");
                barcodeEt.setText("");
                break;
            case R.id.product_scan_Iv://条码扫描
                Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                // Request code 6 is matched in onActivityResult to pick up the scanned text.
                startActivityForResult(intent, 6);
                break;
            case R.id.product_quert_Iv://查询
                queryInfo();
                break;
            case R.id.product_clear_Iv://清除生产/到期日期
                productDateEt.setText("");
                inureDateEt.setText("");
                break;
            case R.id.direct_certifTv://查询商品资质
                if (!ifQuery) {
                    ToastUtils.show(mContext, "请先查询商品信息");
                    return;
                }
                // Both dates must be non-blank because they are sent to CertifInfoActivity;
                // vendorId is passed empty.
                if (TextUtils.isEmpty(productDateEt.getText().toString().trim())) {
                    ToastUtils.show("请输入生产日期");
                    productDateEt.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(inureDateEt.getText().toString().trim())) {
                    ToastUtils.show("请输入到期日期");
                    inureDateEt.requestFocus();
                    return;
                }
                startActivity(
                        new Intent(mContext, CertifInfoActivity.class)
                                .putExtra("barcode", barcodeEt.getText().toString())
                                .putExtra("vendorId", "")
                                .putExtra("productDate", productDateEt.getText().toString())
                                .putExtra("inureDate", inureDateEt.getText().toString())
                );
                break;
            case R.id.direct_saveTv://保存

                dealSaveInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled scans are ignored, and the barcode is kept.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The scanner returns its text under the "result" key; the cursor moves to the end and
            // the query runs at once.
            barcodeEt.setText(bundle.getString("result"));
            barcodeEt.setSelection(barcodeEt.getText().length());
            queryInfo();
        }
    }

    // 条码框内按键 120 清空条码，回车查询；验收方式选中时回车跳到数量
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (barcodeEt.isFocused()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 120) {
                barcodeEt.setText("");
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter is acted on at key-up and consumed, so the key-up is not dispatched
                // further; the matching key-down still reaches the normal dispatch.
                queryInfo();
                return true;
            }
        }
        // Focus moves to the quantity field, but the event is still passed on to the normal
        // dispatch below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
                && (sRB.isFocused() || tRB.isFocused())) {
            numEt.requestFocus();
        }

        return super.dispatchKeyEvent(event);
    }


    //查询商品信息
    private void queryInfo() {
        // The emptiness check trims, but the untrimmed barcode text is what gets sent as goodId.
        if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
            ToastUtils.show(this, "请输入条码/编码");
            barcodeEt.requestFocus();
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // busiNo comes from the launching intent and is reused unchanged by the save and risk
        // requests.
        map.put("busiNo", getIntent().getStringExtra("busiNum"));
        map.put("goodId", barcodeEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.DIRECT_ACCEPTANCE_QUERYGOOD_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String obj) {
                LogUtils.i("直送验收-验收查询：" + obj);
                setShowingData(obj);
            }

            @Override
            public void onError(String error) {
                // An "infoError" result skips the toast; focus returns to the barcode in both
                // cases, ready for a new scan.
                if (!TextUtils.equals("infoError", error)) {
                    ToastUtils.show("请求错误" + error);
                }
                barcodeEt.requestFocus();
            }

            @Override
            public void onFinished() {
                // The loading dialog shown before the request is dismissed here.
                loadingDialog.dismiss();
            }
        }, false);
    }

    //数据校验，保存信息
    private void dealSaveInfo() {
        // Validation stops at the first failing rule and focuses the field to correct, in this
        // order: query done, batch, production date, expiry date, acceptance type, quantity.
        if (!ifQuery) {
            ToastUtils.show("请先进行查询操作");
            return;
        }
        // The reset and fill paths put "0" in the batch field when there is no batch, so this
        // check only fails when the user has emptied the field.
        if (userQa == 1 && TextUtils.isEmpty(batchNoEt.getText().toString())) {
            ToastUtils.show("启用保质期管理商品必须录入批次号");
            batchNoEt.requestFocus();
            return;
        }
        String productDate = productDateEt.getText().toString();
        String inureDate = inureDateEt.getText().toString();
        // An empty result from ifDate means the date is invalid. A bad production date also clears
        // the expiry, since the expiry may have been derived from it.
        if(userQa == 1 && TextUtils.isEmpty(CommonUtils.ifDate(productDate))){
            ToastUtils.show("启用保质期管理商品必须录入正确的日期格式");
            productDateEt.setText("");
            inureDateEt.setText("");
            productDateEt.requestFocus();
            return;
        }
        if(userQa == 1 && TextUtils.isEmpty(CommonUtils.ifDate(inureDate))){
            ToastUtils.show("启用保质期管理商品必须录入正确的日期格式");
            inureDateEt.setText("");
            inureDateEt.requestFocus();
            return;
        }
        String checkType = "";
        // The acceptance type is sent as "1" for the scattered option and "2" for the whole-case
        // option; with neither checked, the save is refused.
        if (sRB.isChecked()) {
            checkType = "1";//散座
        } else if (tRB.isChecked()) {
            checkType = "2";//整件
        } else {
            ToastUtils.show("请选择验收方式");
            return;
        }
        if (!CommonUtils.ifNum(numEt.getText().toString())) {
            ToastUtils.show("请输入合法的数字");
            numEt.setText("");
            numEt.requestFocus();
            return;
        }

        //正式的请求
        Map<String, String> map = new HashMap<>();
        map.put("busiNo", getIntent().getStringExtra("busiNum"));
        // The first attempt always goes out with overCheck "0" and an empty empowerID; saveInfo's
        // error dialogs overwrite these in the same map before resending.
        map.put("overCheck", "0");
        // goodId is taken from the value the server returned, not from the barcode text field.
        map.put("goodId", goodIdTv.getText().toString());
        map.put("productDate", productDate);
        map.put("inureDate", inureDate);
        map.put("checkType", checkType);
        map.put("batchNo", batchNoEt.getText().toString());
        map.put("checkNumber", numEt.getText().toString());
        map.put("empowerID", "");

        saveInfo(map);
    }

    /**
     * The map is final so the dialog callbacks can modify it and pass it back into saveInfo; each
     * retry shows the loading dialog again.
     */
    private void saveInfo(final Map<String, String> map) {
        loadingDialog.show();
        RequestInternet.post(Constants.RequestUrl.DIRECT_ACCEPTANCE_update_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String obj) {
                LogUtils.i("直送验收-修改验收商品数量" + obj);
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    // Success resets the form and scrolls to the top, ready for the next product.
                    if (TextUtils.equals("Y", jsonObject.getString("flag"))) {
                        ToastUtils.show("保存成功");
                        ((ScrollView) $(R.id.accept_scrollView)).fullScroll(ScrollView.FOCUS_UP);//滚动置顶
                        setShowingData("");
                        barcodeEt.setText("");
                    } else {
                        JSONObject errorJson = jsonObject.getJSONObject("error");
                        int code = errorJson.getInt("code");
                        String message = errorJson.getString("message");
                        // Code 5001 is handled only when its message also matches the expected
                        // text. On confirmation the same request is resent with overCheck "1",
                        // with no other change.
                        if (code == 5001 && message.contains("商品不能通过保质期验证,不允许验收")) {//商品不能通过保质期验证,不允许验收
                            new CommonShowStrDialog(mContext, "商品不能通过保质期验证【临期或过期商品】\n是否强制验收？", true, new CommonInterface.confirmInter() {
                                @Override
                                public void confirm() {
                                    map.put("overCheck", "1");
                                    saveInfo(map);
                                }
                            });
                        } else if (code == 5002 && message.contains("商品临期，需要授权")) {//商品临期，需要授权

                            // For code 5002 the user must enter an authorization code, limited to
                            // the characters in R.string.inputDigits. It is sent as empowerID
                            // together with overCheck "1".
                            final EditText et = new EditText(mContext);
                            et.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.inputDigits)));
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("此商品为临期商品，请输入授权码：");
                            builder.setView(et);
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // An empty code only shows a toast, and no request is sent.
                                    if (TextUtils.equals(et.getText().toString(), "")) {
                                        ToastUtils.show("请输入授权码");
                                    } else {
                                        map.put("overCheck", "1");
                                        map.put("empowerID", et.getText().toString());
                                        saveInfo(map);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            ToastUtils.show(errorJson.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("解析错误");
                }

            }

            @Override
            public void onError(String error) {
                ToastUtils.show("请求错误" + error);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, true);
    }

    //获取验收信息，设置视图
    private void setShowingData(String data) {
        // An empty argument is the reset path used throughout: fields are cleared, the batch goes
        // back to "0", focus returns to the barcode, and the query-derived state is zeroed.
        if (TextUtils.isEmpty(data)) {
            goodNameTv.setText("");
            goodIdTv.setText("");
            qaDaysTv.setText("");
            goodSpecTv.setText("");
            noHaveQtyTv.setText("");
            haveQtyTv.setText("");
            batchNoEt.setText("0");
            productDateEt.setText("");
            inureDateEt.setText("");
            numEt.setText("");
            barcodeEt.requestFocus();
            userQa = 0;
            qaDays = 0;
            ifQuery = false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Setting the barcode fires the watcher. If an earlier query left ifQuery true,
                // the fields are cleared here before being filled below.
                barcodeEt.setText(jsonObject.getString("barcode"));
                goodNameTv.setText(jsonObject.getString("goodName"));
                goodIdTv.setText(jsonObject.getString("goodId"));
                // qaDays is updated only when the reply has a non-empty value, so a blank value
                // leaves the previous number in place.
                if(!TextUtils.isEmpty(jsonObject.getString("qaDays"))){
                    qaDaysTv.setText(jsonObject.getString("qaDays"));
                    qaDays = jsonObject.getInt("qaDays");
                }

                goodSpecTv.setText(jsonObject.getString("goodSpec"));
                noHaveQtyTv.setText(jsonObject.getString("noHaveQty"));
                haveQtyTv.setText(jsonObject.getString("haveQty"));
                String batchNo = jsonObject.getString("batchNo").trim();
                batchNoEt.setText(TextUtils.isEmpty(batchNo) ? "0" : batchNo);
                // The production date is set before the expiry date. Any expiry the date watcher
                // derives from it is then replaced by the server's value on the next line.
                productDateEt.setText(jsonObject.getString("productDate"));
                inureDateEt.setText(jsonObject.getString("inureDate"));
                userQa = jsonObject.getInt("userQa");
                riskType = jsonObject.getInt("riskType");
                // A risk type of 1 or 2 triggers an audit submission, unless the screen was opened
                // with a bean.
                if (riskType == 1 || riskType == 2) {
                    LogUtils.i("风险商品或风险供应商");
                    if (rishGoodsBean == null) {
                        ToastUtils.show("此商品为风险商品,需要提交审核");
                        commitRiskGoods();
                    } else {
                        ToastUtils.show("风险商品已授权");
                    }
                } else {
                    LogUtils.i("非风险商品");
                }
                //有默认值的设置焦点到批次号
                batchNoEt.requestFocus();
                batchNoEt.setSelection(batchNoEt.getText().length());
                // ifQuery becomes true only after every field has parsed, so a parse error never
                // sets it.
                ifQuery = true;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("解析错误");
            }
        }
    }

    //风险商品提交审核
    private void commitRiskGoods() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // The account is read from the user name stored in shared preferences; artId and barcode
        // come from the fields just filled by the query.
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("busiNo", getIntent().getStringExtra("busiNum"));
        map.put("artId", goodIdTv.getText().toString());
        map.put("barcode", barcodeEt.getText().toString());
        RequestInternet.requestPost("/api/deliverCheck/checkrisk", map, new OnResponseListener() {
            @Override
            public void onSuccess(String obj) {
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(obj);
                    if (TextUtils.equals("Y", json.getString("flag"))) {
                        // rishAuditStatus records the outcome: true only when the reply's flag is
                        // "Y", false for any other flag or an unreadable reply.
                        rishAuditStatus = true;
                        ToastUtils.show("风险商品提交成功");
                    } else {
                        ToastUtils.show("风险商品提交失败:" + json.getJSONObject("error").getString("message"));
                        rishAuditStatus = false;
                    }
                } catch (Exception e) {
                    rishAuditStatus = false;
                    ToastUtils.show("风险商品提交失败:" + e.getMessage());
                }

            }

            @Override
            public void onError(String error) {
                // A failed request only logs and shows a toast; rishAuditStatus keeps its previous
                // value.
                loadingDialog.dismiss();
                LogUtils.i("请求错误：" + error);
                ToastUtils.show(mContext, "请求错误");
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
