/*
 * Lets a user file a markdown (reduced-price) request for one goods item. A barcode that is typed,
 * scanned or confirmed with Enter is posted to the goods lookup endpoint. The returned GoodsBean
 * fills the name, id and original-price views and is kept in mGoodsBean. While the proposed price
 * is typed, a text watcher turns it into a discount figure against mGoodsBean's price. Saving
 * first checks the inputs, then looks the barcode up again with ifSaveInfo set, and only that
 * lookup's success path posts the save with the sheet id from the launching intent; setShowingData
 * resets mGoodsBean and either fills the goods views or clears the whole form.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 削价申请-详情
 * */
public class ReducePriceApplyDetailActivity extends BaseActivity {

    @BindView(R.id.order_barcode_et)
    EditText order_barcode_et;
    @BindView(R.id.order_goodName_tv)
    TextView order_goodName_tv;
    @BindView(R.id.order_goodId_tv)
    TextView order_goodId_tv;
    @BindView(R.id.origial_price_tv)
    TextView origial_price_tv;//原价
    @BindView(R.id.discount_tv)
    TextView discount_tv;//折扣
    @BindView(R.id.reduce_price_et)
    NumEditText reduce_price_et;//拟定价
    @BindView(R.id.order_reasonCode_Et)
    EditText order_reasonCode_Et;//原因编码
    @BindView(R.id.order_num_Et)
    NumEditText order_num_Et;//上架数量


    /**
     * Last entry returned by the reason list screen; only its field value is used, copied into
     * order_reasonCode_Et, and the text of that field is what gets sent.
     */
    private ReasonCodeListBean.ReasonCodeBean reasonBean = null;
    /**
     * Read from the "sheetid" intent extra in initView and sent as sheetId with every save.
     */
    String sheetId = "";
    String type = "";
    /**
     * Goods from the latest successful lookup, or null while none is shown; the discount watcher
     * and SaveOrderInfo both read its price.
     */
    GoodsBean mGoodsBean =null;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_reduceprice_apply_detail);
        ButterKnife.bind(this);
        initTitleBar("rf");

       sheetId = getIntent().getStringExtra("sheetid");
       type =  getIntent().getStringExtra("type");

        setMidTxt("削价申请单");
        titleRBtn.setVisibility(View.VISIBLE);

        //根据拟定价计算折扣
        reduce_price_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price_Str = reduce_price_et.getText().toString().trim();
                LogUtils.i("折扣价是:"+price_Str);
                try {
                    // With no goods loaded there is no original price, so the discount view is
                    // left alone; setShowingData relies on this by nulling mGoodsBean before it
                    // empties the price field.
                    if(mGoodsBean!=null) {
                        if (price_Str.length() > 0) {
                            BigDecimal discountDecimal = new BigDecimal(price_Str);
                            BigDecimal original_price_Decimal = new BigDecimal(mGoodsBean.price);
                            // The ratio is cut to two decimals with ROUND_FLOOR before scaling, so
                            // the figure is a whole number that never rounds up: 8.50 over 10
                            // gives 0.85 and then 85, while 6.666 over 10 floors to 0.66 and then
                            // 66.
                            int discount = discountDecimal.divide(original_price_Decimal, 2, BigDecimal.ROUND_FLOOR).multiply(new BigDecimal(100)).intValue();
                            discount_tv.setText(discount + "折");
                        } else {
                            discount_tv.setText("");
                        }
                    }
                }catch (Exception e){
                    LogUtils.i("异常:"+e.getMessage());
                }


            }
        });

    }

    @OnClick({R.id.title_ib_back, R.id.order_barcode_scanIv,
            R.id.order_barcode_queryIv, R.id.order_reasonCode_queryIv, R.id.order_save_Btn, R.id.title_rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ib_back:
                mContext.finish();
                break;
            case R.id.order_barcode_scanIv:
                Intent barcodeScan = new Intent(mContext, MipcaActivityCapture.class);
                // Request code 3 is matched in onActivityResult, which writes the scanned text
                // into the barcode field and looks it up.
                startActivityForResult(barcodeScan, 3);
                break;
            case R.id.order_barcode_queryIv:
                String orderStr = order_barcode_et.getText().toString().trim();
               if(!TextUtils.isEmpty(orderStr)) {
                   // false means show the goods only; a save starts only from the save button.
                   queryOrderInfo(orderStr,false);
               }
                break;
            case R.id.order_reasonCode_queryIv:
                gainOrderCode();//原因编码
                break;
            case R.id.order_save_Btn:
                LogUtils.i("保存");
                //进行判空
                if (TextUtils.isEmpty(order_barcode_et.getText())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                    order_barcode_et.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(reduce_price_et.getText())) {
                    ToastUtils.show(mContext, "请输入拟定价");
                    reduce_price_et.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(order_reasonCode_Et.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入原因码");
                    order_reasonCode_Et.requestFocus();
                    return;
                }
                // The quantity must also pass CommonUtils.ifNum; a failing value is cleared before
                // focus returns to the field.
                if (TextUtils.isEmpty(order_num_Et.getText().toString())
                        || !CommonUtils.ifNum(order_num_Et.getText().toString())) {
                    ToastUtils.show(mContext, "请输入合法的数字");
                    order_num_Et.setText("");
                    order_num_Et.requestFocus();
                    return;
                }
                // Rather than saving directly, the barcode is looked up again so the save uses the
                // goods data just returned; SaveOrderInfo runs only from that lookup's success
                // callback, and a failed lookup clears the whole form, including what was typed.
                queryOrderInfo(order_barcode_et.getText().toString(),true);

                break;
            case R.id.title_rightBtn:
                // The right title button resets the form and mGoodsBean.
                setShowingData(null);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen returns no result, so the form stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // 扫描二维码/条形码回传
                    String sweepCode = data.getExtras().getString("result");
                    order_barcode_et.setText(sweepCode);
                    // Focus goes to the reason field, but a successful lookup then moves it to the
                    // price field through setShowingData.
                    order_reasonCode_Et.requestFocus();
                    if (!TextUtils.isEmpty(sweepCode)) {
                        queryOrderInfo(sweepCode, false);
                    }
                    break;
                case 6:
                    //获取原因编码回传
                    reasonBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
                    order_reasonCode_Et.setText(reasonBean.getFieldvalue());
                    order_num_Et.requestFocus();
                    break;

            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is handled on every action except ACTION_UP while the barcode field has focus, and
        // the event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                String orderStr = order_barcode_et.getText().toString();
                if (order_barcode_et.isFocused() && !TextUtils.isEmpty(orderStr)) {
                    queryOrderInfo(orderStr, false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //查询货品信息
    private void queryOrderInfo(String orderStr,final boolean ifSaveInfo) {
        // The dialog is dismissed in both callbacks.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        params.put("artBarCode", orderStr);
        RequestInternet.requestPost("/api/goods/cutPriceGetGoods", params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("削价商品信息：" + result);

                GoodsResultBean bean = new Gson().fromJson(result, GoodsResultBean.class);
                // A lookup counts as found only with flag "Y" and non-null data; otherwise the
                // form is cleared and the server's error message, or a generic one, is shown.
                if (bean == null || !"Y".equals(bean.flag) || bean.data == null) {
                    setShowingData(null);
                    ToastUtils.show(mContext, bean != null && bean.error != null ? bean.error.message : "请求错误");
                } else {
                    mGoodsBean =bean.data;
                    setShowingData(mGoodsBean);
                    if(ifSaveInfo){
                        // goodsId is read back from the view that setShowingData has just filled,
                        // so it matches mGoodsBean.
                        SaveOrderInfo(order_goodId_tv.getText().toString());//保存信息
                    }
                }
            }

            @Override
            public void onError(String ex) {
                setShowingData(null);
                loadingDialog.dismiss();
                LogUtils.i(ex);
                ToastUtils.show(mContext, "请求错误:" + ex);
            }
        });
    }

    private void setShowingData(GoodsBean bean) {
        // Cleared first so that emptying reduce_price_et below cannot fire the watcher against old
        // goods; discount_tv is then cleared by hand.
        mGoodsBean =null;
        if(bean==null){
            // A null bean resets every input, including the barcode, reason code and quantity the
            // user entered.
            order_barcode_et.setText("");
            order_goodName_tv.setText("");
            order_goodId_tv.setText("");
            order_reasonCode_Et.setText("");
            order_num_Et.setText("");
            reduce_price_et.setText("");
            origial_price_tv.setText("");
            discount_tv.setText("");
            order_barcode_et.requestFocus();
        }else{
            mGoodsBean =bean;
            order_goodName_tv.setText(bean.goodsName+"");
            origial_price_tv.setText(bean.price+"");//原价
            order_goodId_tv.setText(bean.goodsId+"");
            // The proposed price is kept as typed; focus moves to it with the cursor at its end.
            reduce_price_et.requestFocus();
            reduce_price_et.setSelection(reduce_price_et.getText().length());
        }

    }

    //获取原因编码
    private void gainOrderCode() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // Sent with an empty parameter map.
        RequestInternet.requestPost("/api/reasonList", params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("削价-获取原因码：" + result);
                Type type = new TypeToken<ReasonCodeListBean>() {
                }.getType();
                ReasonCodeListBean bean = new Gson().fromJson(result, type);
                // On flag "Y" the list goes to CommonStrListActivity with flag "reason", and the
                // pick comes back under request code 6.
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    Intent intent = new Intent(mContext, CommonStrListActivity.class).
                            putExtra("list", (Serializable) bean.getData()).
                            putExtra("flag", "reason");
                    startActivityForResult(intent, 6);
                } else {
                    ToastUtils.show(mContext, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String ex) {
                loadingDialog.dismiss();
                LogUtils.i("请求错误：" + ex);
                ToastUtils.show(mContext, "请求错误");
            }
        });

    }

    /**
     * 保存信息详情信息
     */
    private void SaveOrderInfo(String goodsId) {
        // Without a goods id, which is shown only after a successful lookup, nothing is sent.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("operater", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        params.put("sheetId", sheetId + "");
        params.put("goodsId", goodsId);
        // The reason code text is sent as the note.
        params.put("note", order_reasonCode_Et.getText().toString());
        params.put("cutPrice", reduce_price_et.getText().toString().trim());
        // The original price comes from mGoodsBean, which the preceding lookup has just set.
        params.put("sPrice", mGoodsBean.price+"");//原价
        params.put("upQty", order_num_Et.getText().toString().trim());
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        RequestInternet.requestPost("/api/goods/cutUpQty", params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("削价保存信息：" + result);
                BaseBean bean = new Gson().fromJson(result, BaseBean.class
                );
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    ToastUtils.show(mContext, "保存成功");
                    // After a successful save the form is cleared for the next item.
                    setShowingData(null);
                } else {
                    ToastUtils.show(mContext, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String ex) {
                loadingDialog.dismiss();
                LogUtils.i(ex);
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }

}
