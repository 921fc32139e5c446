/*
 * Screen for adding one item to a return application sheet: the user types or scans a barcode, the
 * goods details are fetched from the server and shown, a reason code is picked from a
 * server-supplied list, and return type, goods identifier and quantity are typed in. The sheet id
 * and sheet type arrive as intent extras and go with every goods lookup. Saving is a two-step
 * chain: a fresh goods lookup runs first, and only its success callback posts the item, reading
 * the goods id back from the view it just filled and purday from the shared mGoodsBean. A
 * successful save, a failed lookup and the title's right button all blank the form through
 * setShowingData(null).
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.GoodsBean;
import com.britevel.crv.mss.rfHelper.bean.GoodsResultBean;
import com.britevel.crv.mss.rfHelper.bean.ReasonCodeListBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.NumEditText;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*退货申请详情界面*/
public class ReturnGoodsApplyDetailActivity extends BaseActivity {

    @BindView(R.id.order_barcode_et)
    EditText order_barcode_et;
    @BindView(R.id.order_goodName_tv)
    TextView order_goodName_tv;
    @BindView(R.id.order_goodId_tv)
    TextView order_goodId_tv;
    @BindView(R.id.order_vender_tv)
    TextView order_vender_tv;
    @BindView(R.id.order_allQty_tv)
    TextView order_allQty_tv;
    @BindView(R.id.order_spec_tv)
    TextView order_spec_tv;
    @BindView(R.id.order_lackDays_tv)
    TextView order_lackDays_tv;
    @BindView(R.id.order_prodArea_tv)
    TextView order_prodArea_tv;
    @BindView(R.id.order_outStockQty_tv)
    TextView order_outStockQty_tv;
    @BindView(R.id.order_inStockQty_tv)
    TextView order_inStockQty_tv;
    @BindView(R.id.order_goodStatus_tv)
    TextView order_goodStatus_tv;
    @BindView(R.id.order_DMS_tv)
    TextView order_DMS_tv;
    @BindView(R.id.order_oneDay_tv)
    TextView order_oneDay_tv;
    @BindView(R.id.order_threeDays_tv)
    TextView order_threeDays_tv;
    @BindView(R.id.order_oneWeek_tv)
    TextView order_oneWeek_tv;
    @BindView(R.id.order_fourWeeks_tv)
    TextView order_fourWeeks_tv;
    @BindView(R.id.order_locateInfo_Tv)
    TextView order_locateInfo_Tv;
    @BindView(R.id.order_saveDelete_tv)
    TextView order_saveDelete_tv;
    @BindView(R.id.order_outOrderDate_tv)
    TextView order_outOrderDate_tv;
    @BindView(R.id.order_categoryId_tv)
    TextView order_categoryId_tv;
    @BindView(R.id.returntype_tv) EditText returntype_tv;
    @BindView(R.id.goodsidentify_et) EditText goodsidentify_et;
    @BindView(R.id.order_reasonCode_Et)
    EditText order_reasonCode_Et;

    @BindView(R.id.order_num_Et)
    NumEditText order_num_Et;

    /**
     * Last reason entry picked on the list screen (request code 6); only its field value is copied
     * into the reason box, and that text, not this object, is what the save sends.
     */
    private ReasonCodeListBean.ReasonCodeBean reasonBean = null;
    /**
     * Sheet id and sheet type from the launching intent's "sheetid" and "type" extras; both go
     * with every goods lookup, and the sheet id also goes with the save.
     */
    String sheetId = "";
    String type= "";

    /**
     * Sets and binds the layout before anything touches the bound fields, then reads the extras
     * and shows the right title button, which onClick uses to reset the form.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_returngoods_apply_detail);
        ButterKnife.bind(this);
        initTitleBar("rf");
        sheetId = getIntent().getStringExtra("sheetid");
        type = getIntent().getStringExtra("type");
        setMidTxt("退货申请单");
        titleRBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Single handler for the six views the binding wires to it; it tells them apart by view id.
     */
    @OnClick({R.id.title_ib_back,
            R.id.order_barcode_scanIv,
            R.id.order_barcode_queryIv,
            R.id.order_reasonCode_queryIv,
            R.id.order_save_Btn,
            R.id.title_rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_rightBtn://重置出货信息
                setShowingData(null);
                break;

            case R.id.title_ib_back://返回
                mContext.finish();
                break;

            case R.id.order_reasonCode_queryIv://查询原因码
                gainOrderCode();
                break;

            case R.id.order_barcode_scanIv://扫码
                // The scanned code comes back in onActivityResult under request code 3.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 3);
                break;

            case R.id.order_barcode_queryIv://订货查询
                String barcode = order_barcode_et.getText().toString().trim();
                // Lookup only, with ifSaveInfo false, so the found goods are shown but nothing is
                // posted.
                if (!TextUtils.isEmpty(barcode))
                    queryOrderInfo(barcode, false);
                break;

            case R.id.order_save_Btn:
                LogUtils.i("保存");
                // Checks run in screen order and stop at the first empty field, focusing it; this
                // barcode check does not trim, unlike the checks that follow.
                if (TextUtils.isEmpty(order_barcode_et.getText())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                    order_barcode_et.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(order_reasonCode_Et.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入原因码");
                    order_reasonCode_Et.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(returntype_tv.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入退货类型");
                    returntype_tv.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(goodsidentify_et.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入好货标识");
                    goodsidentify_et.requestFocus();
                    return;
                }
                // The quantity must be non-empty and accepted by CommonUtils.ifNum; a rejected
                // value is wiped so the user types it again.
                if (TextUtils.isEmpty(order_num_Et.getText().toString())
                        || !CommonUtils.ifNum(order_num_Et.getText().toString())) {
                    ToastUtils.show(mContext, "请输入合法的数字");
                    order_num_Et.setText("");
                    order_num_Et.requestFocus();
                    return;
                }
                // Save does not post directly: it re-runs the lookup with ifSaveInfo true, so the
                // goods id and purday come from a fresh server answer and the post happens in that
                // callback.
                queryOrderInfo(order_barcode_et.getText().toString(), true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens are ignored, so the form keeps its current values.
        if (resultCode == RESULT_OK) {
            String scannedCode = "";
            switch (requestCode) {
                case 3://扫码返回结果获得条码
                    // The scanner returns the code under "result"; it goes into the barcode box
                    // and is looked up at once, while focus moves to the reason box as the next
                    // field to fill.
                    scannedCode = data.getExtras().getString("result");
                    order_barcode_et.setText(scannedCode);
                    order_reasonCode_Et.requestFocus();
                    if (!TextUtils.isEmpty(scannedCode)) {
                        queryOrderInfo(scannedCode, false);
                    }
                    break;
                    case 6:
                    // The reason list screen returns the picked entry as a Serializable under
                    // "result"; focus then moves on to the quantity.
                    reasonBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
                    order_reasonCode_Et.setText(reasonBean.getFieldvalue());
                    order_num_Et.requestFocus();
                    break;

            }
        }
    }


    /**
     * Lets a hardware Enter in the barcode box start a lookup: the query fires on the non-UP
     * event, so the key-up of the same press does not start a second one, and every event still
     * goes on to the default dispatch.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            //回车键只在非UP事件时处理
            if (event.getAction() == KeyEvent.ACTION_UP)
                return super.dispatchKeyEvent(event);
            //获取输入框的文本
            String barcode = order_barcode_et.getText().toString();
            //如果输入框有焦点，且输入框文本不为空，执行查询操作
            if (order_barcode_et.isFocused() && !TextUtils.isEmpty(barcode))
                queryOrderInfo(barcode, false);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Goods from the latest successful lookup; SaveOrderInfo reads purday from it and is only
     * called in the same callback right after this is set.
     */
    GoodsBean mGoodsBean = null;
    /*查询订货信息*/
    private void queryOrderInfo(String barcode, final boolean ifSaveInfo) {
        // Both callbacks dismiss this dialog on every path.
        loadingDialog.show();
        Map map = new HashMap();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("artBarCode", barcode);
        map.put("type", type);
        map.put("sheetId", sheetId + "");

        RequestInternet.requestPost("/api/goods/getGoods", map, new OnResponseListener() {
            @Override
            public void onSuccess(String res) {
                loadingDialog.dismiss();
                LogUtils.i("订货-获取订货信息：" + res);
                Gson gson = new Gson();
                // Gson yields null for an empty body, which the check below treats as a failure.
                GoodsResultBean bean = gson.fromJson(res, GoodsResultBean.class);
                // Only a "Y" flag with a data object counts as found; anything else clears the
                // whole form, including the user's reason, type, identifier and quantity, and
                // shows the server's error message when one is present.
                if (bean != null && "Y".equals(bean.flag) && bean.data != null) {
                    mGoodsBean = bean.data;
                    //设置货品信息，订货信息
                    setShowingData(mGoodsBean);
                    if (ifSaveInfo) {
                        // The goods id is read back from the view setShowingData just filled, so
                        // it is the string form of bean.goodsId.
                        String goodsId = order_goodId_tv.getText().toString();
                        SaveOrderInfo(goodsId);
                    }
                } else {
                    setShowingData(null);
                    ToastUtils.show(mContext, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String error) {
                // A transport error clears the form the same way a failed lookup does.
                setShowingData(null);
                loadingDialog.dismiss();
                LogUtils.i(error);
                ToastUtils.show(mContext, "请求错误:" + error);
            }
        });
    }
    /*设置货品信息，订货信息*/
    private void setShowingData(GoodsBean bean) {
        if (bean == null) {
            order_barcode_et.setText("");
            order_goodName_tv.setText("");
            order_goodId_tv.setText("");
            order_allQty_tv.setText("");
            order_vender_tv.setText("");
            order_lackDays_tv.setText("");
            order_prodArea_tv.setText("");
            order_outStockQty_tv.setText("");
            order_inStockQty_tv.setText("");
            order_goodStatus_tv.setText("");
            order_DMS_tv.setText("");
            order_oneDay_tv.setText("");
            order_threeDays_tv.setText("");
            order_oneWeek_tv.setText("");
            order_fourWeeks_tv.setText("");
            order_locateInfo_Tv.setText("");
            order_saveDelete_tv.setText("");
            returntype_tv.setText("");
            goodsidentify_et.setText("");
            order_outOrderDate_tv.setText("");
            order_categoryId_tv.setText("");
            order_spec_tv.setText("");
            order_reasonCode_Et.setText("");
            order_num_Et.setText("");
            order_barcode_et.requestFocus();
        } else {
            // Prefixing "" turns each value into text; a null value shows as "null".
            order_goodName_tv.setText("" + bean.goodsName);
            order_goodId_tv.setText("" + bean.goodsId);
            order_vender_tv.setText("" + bean.vender);
            order_allQty_tv.setText("" + bean.allQty);
            order_lackDays_tv.setText("" + bean.lackDays);
            order_prodArea_tv.setText("" + bean.prodArea);
            order_outStockQty_tv.setText("" + bean.prepareOutQty);
            order_inStockQty_tv.setText("" + bean.prepareInQty);
            order_goodStatus_tv.setText("" + bean.cellNo);
            order_DMS_tv.setText("" + bean.dms);
            order_oneDay_tv.setText("" + bean.todaySaleQty);
            order_threeDays_tv.setText("" + bean.threeSaleQty);
            order_oneWeek_tv.setText("" + bean.oneWeekQty);
            order_fourWeeks_tv.setText("" + bean.fourWeekQty);
            order_locateInfo_Tv.setText("" + bean.locateInfo);
            order_saveDelete_tv.setText("" + bean.sumStock);
            order_outOrderDate_tv.setText("" + bean.outOrderDate);
            order_categoryId_tv.setText("" + bean.categoryId);
        }
    }

    /**
     * Fetches the reason codes for the current barcode, sent trimmed and possibly empty, and opens
     * CommonStrListActivity with the list and flag "reason"; the pick comes back under request
     * code 6.
     */
    private void gainOrderCode() {
        loadingDialog.show();
        Map map = new HashMap();
        map.put("barcode", "" + order_barcode_et.getText().toString().trim());
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestGet(Constants.RequestUrl.SERVICE_CALL_BACK_GAINCODE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String res) {
                loadingDialog.dismiss();
                LogUtils.i("退货原因码：" + res);
                Gson gson = new Gson();
                ReasonCodeListBean bean = gson.fromJson(res, ReasonCodeListBean.class);
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    Intent intent = new Intent(mContext, CommonStrListActivity.class);
                    intent.putExtra("list", (Serializable) bean.getItems());
                    intent.putExtra("flag", "reason");
                    startActivityForResult(intent, 6);
                } else ToastUtils.show(mContext,bean != null && bean.error != null ? bean.error.message : "请求错误");


            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i("请求错误：" + error);
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }

    /*保存订货信息*/
    private void SaveOrderInfo(String goodsId) {
        // An empty goods id stops here, before the dialog is shown, so no dialog is left open.
        if (TextUtils.isEmpty(goodsId))
            return;
        loadingDialog.show();
        Map map = new HashMap();
        map.put("sheetId", sheetId+"");
        map.put("goodsId", goodsId);
        // purday is the only value taken from the looked-up goods rather than from the form.
        map.put("purday", mGoodsBean.purday+"");
        map.put("reason", order_reasonCode_Et.getText().toString());
        // boType and advise are sent as fixed values, while retType, badGoodsType and upQty are
        // the trimmed user entries.
        map.put("boType", "2");//单据类型
        map.put("retType", returntype_tv.getText().toString().trim()+"");//退货类型
        map.put("badGoodsType", goodsidentify_et.getText().toString().trim()+"");//好货类型
        map.put("advise", "0");
        map.put("upQty", order_num_Et.getText().toString().trim());
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestPost("/api/goods/sprfAskNewItem", map, new OnResponseListener() {
            @Override
            public void onSuccess(String res) {
                loadingDialog.dismiss();
                LogUtils.i("订货-保存订货信息：" + res);
                Gson gson = new Gson();
                BaseBean bean = gson.fromJson(res, BaseBean.class);

                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    ToastUtils.show(mContext, "保存成功");
                    setShowingData(null);
                } else
                    ToastUtils.show(mContext, bean != null && bean.error != null ? bean.error.message : "请求错误");
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i(error);
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }
}
