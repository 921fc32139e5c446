/*
 * Lets the user add one goods line to an existing loss sheet. A barcode is typed, sent with Enter,
 * or scanned, and a POST query fills the read-only fields and the quantity. Reason and suggestion
 * codes are picked from server lists in another screen, and save posts the line. State shared
 * across the callbacks: ifQuery gates saving and is cleared by any barcode edit; isFreshGoods,
 * taken from the query, must equal isFresh from the intent; the reason and suggestion beans come
 * back from the picker. A successful save clears the form for the next item on the same sheet.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.britevel.crv.mss.rfHelper.bean.ReasonCodeListBean;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceCallBuildInfoActivity extends BaseActivity {

    @BindView(R.id.build_barcodeEt)
    EditText barcodeEt;
    @BindView(R.id.build_goodId)
    TextView goodId;
    @BindView(R.id.build_goodName)
    TextView goodName;
    @BindView(R.id.build_vendor)
    TextView vendor;
    @BindView(R.id.build_totalStock)
    TextView totalStock;
    @BindView(R.id.build_outDate)
    TextView outDate;
    @BindView(R.id.build_lackDays)
    TextView lackDays;
    @BindView(R.id.build_productArea)
    TextView productArea;
    @BindView(R.id.build_outQty)
    TextView outQty;
    @BindView(R.id.build_inQty)
    TextView inQty;
    @BindView(R.id.build_status)
    TextView status;
    @BindView(R.id.build_DMS)
    TextView DMS;
    @BindView(R.id.build_oneDay)
    TextView oneDay;
    @BindView(R.id.build_threeDay)
    TextView threeDay;
    @BindView(R.id.build_oneWeek)
    TextView oneWeek;
    @BindView(R.id.build_fourWeek)
    TextView fourWeek;
    @BindView(R.id.build_locationInfo)
    TextView locateInfo;
    @BindView(R.id.build_cxzh)
    TextView cxzh;
    @BindView(R.id.build_category)
    TextView category;
    @BindView(R.id.build_spec)
    TextView spec;
    @BindView(R.id.build_reasonCode)
    EditText reasonEt;
    @BindView(R.id.build_suggest)
    EditText suggestEt;
    @BindView(R.id.build_qty)
    EditText qtyEt;
    /**
     * True only after a query succeeds, and only until the barcode text next changes. Save refuses
     * to run without it, so the line saved always matches the goods on screen.
     */
    private boolean ifQuery = false;
    /**
     * Set from the picker result (request code 8 for the reason, 9 for the suggestion) and reset
     * to null when the form is cleared. When null, saveInfo sends the EditText text instead.
     */
    private ReasonCodeListBean.ReasonCodeBean reasonBean = null;
    private ReasonCodeListBean.ReasonCodeBean suggestBean = null;
    /**
     * Read from the intent and sent with every query and save.
     */
    private String sheetid;
    /**
     * Freshness of the sheet, from the intent extra "isFresh". It is compared with isFreshGoods
     * before saving and also sent with each query.
     */
    private int isFresh;
    /**
     * Freshness of the queried goods, from the response's "isFreshGoods". It is 0 before any query
     * and -1 after the form is cleared.
     */
    private int isFreshGoods;

    @Override
    protected void initView() {
        setContentView(R.layout.servicecall_build_info_activity);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("报损商品明细");
        titleRBtn.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // All three extras must be present, although canMinusStock is only checked and never read.
        // If any is missing, sheetid stays null, isFresh stays 0 and no barcode watcher is added.
        if (intent != null && intent.hasExtra("sheetid") && intent.hasExtra("canMinusStock") &&intent.hasExtra("isFresh")) {
            sheetid = intent.getStringExtra("sheetid");
            isFresh = intent.getIntExtra("isFresh", -1);
            // Quantity stays locked until a query response carries canEdit "1".
            qtyEt.setEnabled(false);
            barcodeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any edit to the barcode, including setText from code, drops the previous
                    // query result.
                    if (ifQuery) {
                        ifQuery = false;
                    }
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter acts on key-down only, so a normal press queries once; the event still goes to
        // super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                String barcode = barcodeEt.getText().toString();
                // The barcode field must hold focus. Unlike the query button, the text is not
                // trimmed here, so a barcode of only spaces is still queried.
                if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcode)) {
                    queryByCode();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Explains a freshness mismatch found at save. Only the pairs 0/1 and 1/0 get a message; any
     * other unequal pair, such as isFreshGoods -1, shows a dialog with only the OK button.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (isFresh == 0 && isFreshGoods == 1) {
            builder.setMessage("非生鲜报损不能录入生鲜商品");
        } else if (isFresh == 1 && isFreshGoods == 0) {
            builder.setMessage("生鲜报损不能录入非生鲜商品");
        }
        // OK does nothing beyond closing the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One handler for all six buttons, dispatched by view id.
     */
    @OnClick({R.id.title_rightBtn, R.id.build_barcode_scan, R.id.build_barcode_query, R.id.build_reasonCode_query, R
            .id.build_suggest_query, R.id.build_saveBtn})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.title_rightBtn:
                // The title's right button clears the whole form.
                setShowData(null);
                break;
            case R.id.build_barcode_scan:
                intent = new Intent(mContext, MipcaActivityCapture.class);
                // Request code 6 is handled in onActivityResult, which fills the barcode and
                // queries.
                startActivityForResult(intent, 6);
                break;
            case R.id.build_barcode_query:
                // Trimmed here, so a blank or all-space barcode is refused before any request.
                if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                    return;
                }
                queryByCode();
                break;
            case R.id.build_reasonCode_query:
                // 0 loads the reason list and 1 the suggestion list; they come back under request
                // codes 8 and 9.
                gainReasonSuggestList(0);
                break;
            case R.id.build_suggest_query:
                gainReasonSuggestList(1);
                break;
            case R.id.build_saveBtn:
                // Checks run in this order: query done, freshness match, non-zero quantity,
                // quantity at most 999, stock, reason, then suggestion. The first failure returns
                // without saving.
                if (!ifQuery) {
                    ToastUtils.show(mContext, "请先进行查询操作");
                    return;
                }
                // Example: a fresh sheet (isFresh 1) with goods reporting isFreshGoods 0 stops
                // here with the dialog.
                if (isFresh != isFreshGoods) {
                    createDialog();
                    return;
                }
                if (TextUtils.isEmpty(qtyEt.getText())) {
                    ToastUtils.show(mContext, "数量不能为空");
                    qtyEt.requestFocus();
                    return;
                } else {
                    String qtyStr = qtyEt.getText().toString().trim();
                    try {
                        // Text that cannot be parsed is only logged here. The parseFloat below
                        // then throws and shows the invalid-number toast.
                        float f = Float.valueOf(qtyStr);
                        // "0" and "0.00" both parse to 0 and are rejected like an empty field.
                        if (f == 0) {
                            ToastUtils.show(mContext, "数量不能为空");
                            qtyEt.requestFocus();
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.i("转换失败" + e.getMessage());
                    }
                }

                try {
                    // totalStock shows allQty from the last query, passed through
                    // CommonUtils.to2Float. Text that cannot be parsed also ends in the
                    // invalid-number toast.
                    float stockQty = Float.parseFloat(totalStock.getText().toString());
                    float qty = Float.parseFloat(qtyEt.getText().toString());
                    // Example: 999 passes and 999.5 or 1000 is refused.
                    if (qty > 999) {
                        ToastUtils.show("数量超过最大限制999,请检查");
                        return;
                    }
                    // Only non-fresh sheets block negative stock. With stock 5.00 and qty 6, 5 - 6
                    // = -1 is refused; on a fresh sheet the same entry continues.
                    if (isFresh == 0 && (stockQty - qty) < 0) {
                        ToastUtils.show(mContext, "该商品不允许负库存业务");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.show(mContext, "请输入合法的数字");
                    return;
                }
                if (TextUtils.isEmpty(reasonEt.getText())) {
                    ToastUtils.show(mContext, "请选择原因码");
                    return;
                }
                if (TextUtils.isEmpty(suggestEt.getText())) {
                    ToastUtils.show(mContext, "请选择处理建议");
                    return;
                }
                saveInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or picker returns without RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    // The scanner puts the decoded text under "result". Setting it fires the
                    // watcher, which clears ifQuery, and then a fresh query runs.
                    Bundle bundle = data.getExtras();
                    barcodeEt.setText(bundle.getString("result"));
                    queryByCode();
                    break;
                case 8:
                    // The picker returns the chosen bean as a Serializable. Its fieldvalue is
                    // shown and focus moves to quantity for the next entry.
                    reasonBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
                    reasonEt.setText(reasonBean.getFieldvalue());
                    qtyEt.requestFocus();
                    break;
                case 9:
                    suggestBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
                    suggestEt.setText(suggestBean.getFieldvalue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示数据
     *
     * @param object
     */
    private void setShowData(JSONObject object) {
        // Null clears the display fields, the reason, the quantity, both beans and isFreshGoods.
        // The suggestion field's text is not part of this list.
        if (object == null) {
            barcodeEt.setText("");
            goodId.setText("");
            goodName.setText("");
            vendor.setText("");
            totalStock.setText("");
            outDate.setText("");
            lackDays.setText("");
            productArea.setText("");
            outQty.setText("");
            inQty.setText("");
            status.setText("");
            DMS.setText("");
            oneDay.setText("");
            threeDay.setText("");
            oneWeek.setText("");
            fourWeek.setText("");
            locateInfo.setText("");
            cxzh.setText("");
            category.setText("");
            spec.setText("");
            reasonEt.setText("");
            qtyEt.setText("");
            barcodeEt.requestFocus();
            reasonBean = null;
            suggestBean = null;
            isFreshGoods = -1;
        } else {
            // A missing key or bad value throws and stops the fill part-way. Fields before it keep
            // their new values, and isFreshGoods keeps its old one when the failure comes first.
            // The exception is caught here, so the caller still marks the query done.
            try {
                // Rewriting the barcode fires the watcher and clears ifQuery, so the caller must
                // set the flag after this method.
                barcodeEt.setText(object.getString("reArtBarcode"));
                goodId.setText(object.getString("goodId"));
                goodName.setText(object.getString("goodName"));
                vendor.setText(object.getString("vender"));
                totalStock.setText(CommonUtils.to2Float(object.getString("allQty")));
                outDate.setText(object.getString("outOrderDat"));
                lackDays.setText(object.getString("lackDays"));
                productArea.setText(object.getString("prodArea"));
                outQty.setText(CommonUtils.to2Float(object.getString("prepareOutQty")));
                inQty.setText(CommonUtils.to2Float(object.getString("prepareInQty")));
                status.setText(object.getString("cellNo"));
                DMS.setText(CommonUtils.to2Float(object.getString("dms")));
                oneDay.setText(CommonUtils.to2Float(object.getString("toDaySaleQty")));
                threeDay.setText(CommonUtils.to2Float(object.getString("threeSaleQty")));
                oneWeek.setText(CommonUtils.to2Float(object.getString("oneWeekQty")));
                fourWeek.setText(CommonUtils.to2Float(object.getString("fourWeekQty")));
                locateInfo.setText(object.getString("locateInfo"));
                cxzh.setText(object.getString("sumStock"));
                category.setText(object.getString("categoryId"));
                spec.setText(object.getString("pkNumber"));
                // Read as an int and compared with isFresh when saving.
                isFreshGoods = object.getInt("isFreshGoods");
                // The quantity is prefilled from the response's weight, and the cursor is placed
                // at the end of both fields.
                qtyEt.setText(object.getString("weight"));
                qtyEt.setSelection(qtyEt.getText().toString().length());
                barcodeEt.setSelection(barcodeEt.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("解析错误：" + e.getMessage());
                ToastUtils.show(mContext, "解析错误");
            }
        }
    }

    /**
     * 获取商品信息
     */
    private void queryByCode() {
        // The loading dialog is shown before the request and closed in onFinished.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // The raw barcode text is sent as goodsid; the response's goodId is what saving uses
        // later.
        map.put("goodsid", barcodeEt.getText().toString());
        map.put("sheetid", sheetid);
        map.put("isFresh", isFresh + "");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_BUILD_QUERYINFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("报损单明细-查询：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // flag "Y" means success. Any other value shows error.message, and the form
                    // and ifQuery stay as they were.
                    if (object.getString("flag").equals("Y")) {
                        if ("1".equals(object.getString("canEdit"))) {
                            //可编辑
                            qtyEt.setEnabled(true);
                        } else {
                            //不可编辑
                            qtyEt.setEnabled(false);
                        }
                        // Must run before ifQuery is set, because its setText on the barcode
                        // clears the flag through the watcher.
                        setShowData(object);
                        ifQuery = true;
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
            public void onError(String e) {
                ToastUtils.show(mContext, e);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 原因码/处理建议列表获取
     */
    private void gainReasonSuggestList(final int flag) {
        // Example: flag 1 swaps the URL to the suggestion list and later uses request code 9; any
        // other value keeps the reason list and code 8.
        loadingDialog.show();
        //原因码列表获取
        String url = Constants.RequestUrl.SERVICE_CALL_BUILD_GETRESONLIST_URL;
        //建议处理码列表获取
        if (flag == 1) {
            url = Constants.RequestUrl.SERVICE_CALL_BUILD_GETSUGGESTLIST_URL;
        }
        // The request sends no parameters.
        RequestInternet.requestPost(url, new HashMap<String, String>(), new OnResponseListener() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("新建报损单-获取原因码/处理意见列表：" + s);
                Type type = new TypeToken<ReasonCodeListBean>() {
                }.getType();
                // The whole response is mapped to ReasonCodeListBean; flag "Y" opens the picker
                // and anything else shows error.message.
                ReasonCodeListBean resultBean = new Gson().fromJson(s, type);
                if (TextUtils.equals(resultBean.flag, "Y")) {
                    Intent intent = new Intent(mContext, CommonStrListActivity.class);
                    // The items travel in the intent as a Serializable. "flag" is "reason" for
                    // both lists, and only the request code tells them apart.
                    intent.putExtra("list", (Serializable) resultBean.getItems());
                    intent.putExtra("flag", "reason");
                    int requestCode = 8;
                    if (flag == 1) {
                        requestCode = 9;
                    }
                    startActivityForResult(intent, requestCode);
                } else {
                    ToastUtils.show(mContext, resultBean.error.message);
                }
            }

            @Override
            public void onError(String s) {
                LogUtils.i("请求错误：" + s);
                ToastUtils.show(mContext, "请求错误");
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 保存
     */
    private void saveInfo() {
        // The sheet and account go with the goods id shown from the last query, not the barcode
        // text.
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("goodsid", goodId.getText().toString());
        map.put("sheetid", sheetid);
        // 原因码、处理建议
        map.put("reason", reasonBean != null ? reasonBean.getFieldvalue() : reasonEt.getText().toString());
        if (suggestBean != null)
            map.put("advise", suggestBean.getFieldvalue());
        else
            map.put("advise", suggestEt.getText().toString());
        // Sent as typed; onClick has already checked that it parses, is non-zero and is at most
        // 999.
        map.put("qty", qtyEt.getText().toString());
        loadingDialog.show();
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_BUILD_SAVE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("报损单明细-保存：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("flag").equals("Y")) {
                        ToastUtils.show(mContext, "保存成功");
                        // After a successful save the form is cleared for the next item, while
                        // sheetid and isFresh stay as they were.
                        setShowData(null);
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
            public void onError(String e) {
                ToastUtils.show(mContext, e);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

}
