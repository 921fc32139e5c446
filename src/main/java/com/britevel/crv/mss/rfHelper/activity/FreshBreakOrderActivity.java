/*
 * Lets a user look up a goods item by a scanned or typed code within one sheet, shows the item's
 * details, and posts a quantity for it back to the server. A query can start from the search
 * button, the Enter key or a camera scan result, and always goes through queryDataByCode. Its
 * success response feeds setShowingData, which fills the views, stores categoryId, cost, qty and
 * changeGoodsId, and sets isQuery. saveOrder refuses to run until isQuery is true, then sends
 * those stored values with the typed quantity. A "Y" save result clears the form through
 * setShowingData(null), which resets isQuery, so the next save needs a fresh query.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FreshBreakOrderActivity extends BaseActivity {

    @BindView(R.id.goods_query_scan_et)
    EditText goods_query_scan_et;        //扫码框
    @BindView(R.id.goods_query_scanCode_iv)
    RelativeLayout goods_query_scanCode_iv;    //摄像头扫描
    @BindView(R.id.goods_query_scan_iv)
    RelativeLayout goods_query_scan_iv;    //开始查询

    @BindView(R.id.goods_query_goodId_tv)
    TextView goods_query_goodId_tv;      //商品编码
    @BindView(R.id.goods_query_name_tv)
    TextView goods_query_name_tv;         //商品名称
    @BindView(R.id.goods_query_type_tv)
    TextView goods_query_type_tv;         //商品小类
    @BindView(R.id.typename_tv)
    TextView typename_tv;            //商品中类
    @BindView(R.id.saleunit_tv)
    TextView saleunit_tv;            //单位
    @BindView(R.id.purchasingprice_tv)
    TextView purchasingprice_tv;     //进价
    @BindView(R.id.saleprice_tv)
    TextView saleprice_tv;           //售价
    @BindView(R.id.inventorycount_tv)
    TextView inventorycount_tv;      //库存

    @BindView(R.id.freshcode_tv)
    TextView freshcode_tv;           //生鲜码
    @BindView(R.id.count_tv)
    EditText count_tv;              //调拨数量

    @BindView(R.id.freshcode_ll)
    LinearLayout freshcode_ll;

    /**
     * Sheet the items belong to, read from the "sheetid" extra in initView and sent with both
     * requests and with the finish intent. If the extra is absent it stays null, and "" + sheetId
     * then sends the text "null".
     */
    String sheetId;

    /**
     * True only after a query response has filled the form; saveOrder checks it, and clearing the
     * form sets it back to false.
     */
    boolean isQuery = false;
    String categoryId = "";//所属小类
    /**
     * Set to null, not "", when a response has no fresh code, so that saveOrder then leaves the
     * changeGoodsId parameter out entirely.
     */
    String changeGoodsId = "";//生鲜码
    String cost = "";//进价
    String qty   = "";//库存

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fresh_break_order);
        ButterKnife.bind(this);
        initTitleBar("rf");
        titleRBtn.setVisibility(View.VISIBLE);
        setMidTxt("生鲜调拨单");

        // Read once here; later item queries and saves all reuse this same sheet.
        sheetId = getIntent().getStringExtra("sheetid");

    }

    @OnClick({R.id.save_tv, R.id.goods_query_scanCode_iv, R.id.goods_query_scan_iv, R.id.title_rightBtn, R.id.finish_tv})
    public void onClick(View v) {
        if (v.getId() == R.id.save_tv) {
            LogUtils.i("保存");
            saveOrder();
        } else if (v.getId() == R.id.goods_query_scanCode_iv) {
            LogUtils.i("摄像头扫码");
            Intent intent = new Intent(mContext, MipcaActivityCapture.class);
            // Request code 6 must match the check in onActivityResult, or the scanned text is
            // never picked up.
            startActivityForResult(intent, 6);
        } else if (v.getId() == R.id.goods_query_scan_iv) {
            LogUtils.i("查询");
            queryDataByCode();
        } else if (v.getId() == R.id.title_rightBtn) {
            // Clears every field, unsets isQuery and returns focus to the scan box for the next
            // item.
            setShowingData(null);
        } else if (v.getId() == R.id.finish_tv) {
            LogUtils.i("完成");
            // Hands the same sheetId to the detail list, together with a "from" marker.
            Intent intent = new Intent(this, FreshAllotDetailListActivity.class);
            intent.putExtra("sheetid",sheetId);
            intent.putExtra("from","breakOrder");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the camera scan is handled; a cancelled scan leaves the
        // scan box as it was. A scanned code is queried at once, without waiting for Enter.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                goods_query_scan_et.setText(bundle.getString("result"));
                goods_query_scan_et.setSelection(goods_query_scan_et.getText().length());//将光标移至文字末尾
                queryDataByCode();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i("事件是:" + event.getKeyCode());
        // Acts on key release only, and only while the scan box has focus and holds text; an empty
        // box is ignored here, although the search button queries even when empty.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            //回车键
            if (goods_query_scan_et.isFocused()) {
                if (!TextUtils.isEmpty(goods_query_scan_et.getText().toString())) {
                    queryDataByCode();
                }
            }

        } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == 164 || event.getKeyCode() == 120)) {
            goods_query_scan_et.setText("");

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends the code from the scan box, the sheet, type "1" and the saved account name. The
     * loading dialog shown here is dismissed in onFinished. A missing "flag", "data" or "error"
     * key throws inside the try block, so the user sees the parse-error toast and the form keeps
     * its previous contents.
     */
    private void queryDataByCode() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goods_query_scan_et.getText().toString());
        params.put("sheetId", "" + sheetId);
        params.put("type", "1");
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        RequestInternet.requestPost("/api/v1/freshChange/queryInfo", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("商品查询：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    if (flag.equals("Y")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        setShowingData(data);
                    } else {
                        JSONObject error = jsonObject.getJSONObject("error");
                        ToastUtils.show(mContext, error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(mContext, error);
                LogUtils.i("请求失败:" + error);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A null argument clears the form; otherwise each view is updated only when its key yields
     * non-empty text. Because optString returns "" for a missing key, a key absent from a response
     * leaves the previous item's text in that view.
     */
    private void setShowingData(JSONObject data) {
        if (data == null) {
            LogUtils.i("清空了");
            goods_query_scan_et.setText("");
            goods_query_scan_et.requestFocus();
            goods_query_goodId_tv.setText("");
            goods_query_name_tv.setText("");
            goods_query_type_tv.setText("");
            typename_tv.setText("");
            saleunit_tv.setText("");
            purchasingprice_tv.setText("");
            saleprice_tv.setText("");
            inventorycount_tv.setText("");

            freshcode_tv.setText("");
            count_tv.setText("");
            isQuery = false;

        } else {
            isQuery = true;
            categoryId = cost = qty = "";//本次商品没有的值不沿用上一个商品的
            //商品条码
            if (!TextUtils.isEmpty(data.optString("strReArtBarcode"))) {
                goods_query_scan_et.setText(data.optString("strReArtBarcode"));
                goods_query_scan_et.setSelection(goods_query_scan_et.getText().toString().length());
            }

            //商品编码
            if (!TextUtils.isEmpty(data.optString("nGoodId"))) {
                goods_query_goodId_tv.setText(data.optString("nGoodId"));
            }
            //商品名称
            if (!TextUtils.isEmpty(data.optString("strGoodName"))) {
                goods_query_name_tv.setText(data.optString("strGoodName"));
            }
            //所属小类
            if (!TextUtils.isEmpty(data.optString("nCategoryId"))) {
                goods_query_type_tv.setText(data.optString("nCategoryId"));
                categoryId = data.optString("nCategoryId");
            }
            // 所属中类
            if (!TextUtils.isEmpty(data.optString("strCategoryName"))) {
                typename_tv.setText(data.optString("strCategoryName"));
            }
            //单位
            if (!TextUtils.isEmpty(data.optString("nUintName"))) {
                saleunit_tv.setText(data.optString("nUintName"));
            }

            //进价
            if (!TextUtils.isEmpty(data.optString("nCost"))) {
                purchasingprice_tv.setText(data.optString("nCost"));
                cost = data.optString("nCost");
            }

            //售价
            if (!TextUtils.isEmpty(data.optString("nPrice"))) {
                saleprice_tv.setText(data.optString("nPrice"));
            }

            //库存
            if (!TextUtils.isEmpty(data.optString("nStockQty"))) {
                inventorycount_tv.setText(data.optString("nStockQty"));
                qty = data.optString("nStockQty");
            }

            //生鲜码
            if (!TextUtils.isEmpty(data.optString("nChangeGoodsid"))) {
                // The fresh-code row is shown only for items whose response includes such a code.
                freshcode_ll.setVisibility(View.VISIBLE);
                freshcode_tv.setText(data.optString("nChangeGoodsid"));
                changeGoodsId = data.optString("nChangeGoodsid");
            } else {
                freshcode_ll.setVisibility(View.GONE);
                changeGoodsId = null;
            }

            // Warns that a later entry adds to an amount already recorded. For example, an
            // nitemQty of "2.5" gives a message with the item name, then 已录入2.5. The name is read
            // from goods_query_name_tv after it was set above, so a missing name shows the
            // previous item's name. Text that is not a number is only logged.
            if (!TextUtils.isEmpty(data.optString("nitemQty"))) {
                try {
                    final float itemNum = Float.valueOf(data.optString("nitemQty"));
                    if (itemNum != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage(goods_query_name_tv.getText().toString() + "已录入" + itemNum + ",再次录入数量将累加！");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    LogUtils.i("转换异常" + e.getMessage());
                }
            }

            // A non-zero weight prefills the quantity box with the float's text, so "1.5" stays
            // "1.5" and "2" becomes "2.0". The cursor is moved to the end for further editing.
            if (!TextUtils.isEmpty(data.optString("weight"))) {
                try {
                    float weight = Float.valueOf(data.optString("weight"));
                    if (weight != 0) {
                        count_tv.setText("" + weight);
                        count_tv.setSelection(count_tv.getText().toString().trim().length());
                    }
                } catch (Exception e) {
                    LogUtils.i("转换异常" + e.getMessage());
                }
            }
        }
    }

    /**
     * Checks run in this order: a query must have succeeded, the quantity must be non-empty, and
     * it must parse as a float that is neither zero nor above 999.
     */
    private void saveOrder(){
        if(!isQuery){
            ToastUtils.show("请先查询");
            return;
        }
        String number = count_tv.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show("请选输入调拨数量");
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            // For example, "3" is sent as upQty "3.00" and "0.5" as "0.50". "1000" and "0" are
            // rejected with a toast, and text such as "abc" throws NumberFormatException, whose
            // message is shown.
            float count = Float.valueOf(number);
            if (count > 999 || count == 0) {
                ToastUtils.show("数量不能大于999或等于0");
                return;
            }
            params.put("upQty",String.format("%.2f",count));
        } catch (Exception e) {
            ToastUtils.show("调拨数量异常，请检查" + e.getMessage());
            return;
        }

        // The goods id comes from the code view filled by the last query, not from the scan box,
        // so editing the scan box after a query does not change what is saved.
        params.put("goodsId", goods_query_goodId_tv.getText().toString());
        params.put("sheetId", "" + sheetId);
        params.put("categoryId", "" + categoryId);
        if(!TextUtils.isEmpty(changeGoodsId)){
            params.put("changeGoodsId", "" + changeGoodsId);
        }
        // cost and qty are the values stored by the last query, and are "" when that response
        // lacked them.
        params.put("cost",cost);
        params.put("qty",qty);
        params.put("account",SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        loadingDialog.show();
        RequestInternet.requestPost("/api/v1/freshChange/save", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("保存的结果是:"+response);
                // Only a parsed flag of "Y" counts as success. When the response has no error
                // object, a failed save is logged but shows no toast.
                BaseBean bean = new Gson().fromJson(response,BaseBean.class);
                if(null != bean && "Y".equals(bean.flag)){
                    LogUtils.i("保存成功");
                    ToastUtils.show("保存成功");
                    setShowingData(null);
                }else{
                    LogUtils.i("保存失败");
                    if(null != bean && null != bean.error)
                    ToastUtils.show("保存失败:"+bean.error.message);
                }
            }

            @Override
            public void onError(String error) {
                // The network error text is shown as is, and the form is left filled so the same
                // save can be retried.
                ToastUtils.show(mContext, error);
                LogUtils.i("保存失败:" + error);
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the loading dialog shown before the
                // request is always closed.
                loadingDialog.dismiss();
            }
        });
    }
}
