/*
 * Shelf-life recording screen. A barcode can be typed, scanned with the capture activity, or
 * submitted with Enter. It is looked up through /api/shelf/query, and the returned goods details
 * are shown and kept in mGoodsBean. Once a production date of eight characters is entered, the
 * expiry date is filled in from the goods' shelf-life days. Save checks the inputs, queries the
 * barcode again, and posts quantity and dates to /api/shelf/qaManageSave only if that query
 * succeeds. A successful save, a failed query and the title-bar clear button all reset the form
 * through setShowingData(null).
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
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.GoodsBean;
import com.britevel.crv.mss.rfHelper.bean.GoodsResultBean;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 保质期管理
 */
public class GuaranteeActivity extends BaseActivity {

    @BindView(R.id.goods_query_scan_et)
    EditText goods_query_scan_et;

    //查询到的商品名称
    @BindView(R.id.goods_query_name_tv)
    TextView goods_query_name_tv;

    //查询到的商品货号
    @BindView(R.id.goods_query_goodId_tv)
    TextView goods_query_goodId_tv;

    //查询到的商品分类
    @BindView(R.id.goods_query_type_tv)
    TextView goods_query_type_tv;

    //查询到的商品退货标识
    @BindView(R.id.return_tag_tv)
    TextView return_tag_tv;

    //查询到的商品保质期
    @BindView(R.id.goods_expirationdate_tv)
    TextView goods_expirationdate_tv;

    //查询到的商品库存
    @BindView(R.id.goods_stock_tv)
    TextView goods_stock_tv;

    //商品生产日期
    @BindView(R.id.produced_date_et)
    EditText produced_date_et;

    //商品到期日期
    @BindView(R.id.expire_date_et)
    EditText expire_date_et;

    //商品数量
    @BindView(R.id.goods_num_et)
    NumEditText goods_num_et;

    /**
     * The goods from the last successful query, or null after the form has been reset. The expiry
     * calculation waits until this is set. saveGoodsInfo reads it and runs only right after a
     * successful query has filled it.
     */
    GoodsBean mGoodsBean;



    @Override
    protected void initView() {
        setContentView(R.layout.activity_guarantee);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("保质期管理");
        // Shows the title-bar button that onClick binds to clearing the whole form.
        titleRBtn.setVisibility(View.VISIBLE);

        produced_date_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String date = produced_date_et.getText().toString().trim();
                try {
                    // Runs only once the text is exactly eight characters and goods are loaded.
                    // Shorter input while typing is ignored. Clearing the field below re-enters
                    // this watcher with empty text, which fails the length check, so the watcher
                    // does not loop.
                    if (date.length() == 8 && mGoodsBean != null) {
                        // calculateDateStr adds the goods' nqaDays to the typed date. An empty
                        // result is taken as an invalid date. Any exception from parsing the days
                        // or computing the date is swallowed, which leaves the expiry field as it
                        // was.
                        String expireDate = CommonUtils.calculateDateStr(date, Integer.valueOf(mGoodsBean.nqaDays), true);
                        if (TextUtils.isEmpty(expireDate)) {
                            ToastUtils.show(mContext, "请输入正确的日期格式");
                            produced_date_et.setText("");
                        } else {
                            expire_date_et.setText(expireDate);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });


    }

    /**
     * The back button is bound here too, so back, query, scan, save and clear all go through one
     * switch.
     */
    @OnClick({R.id.title_ib_back, R.id.goods_query_query_iv, R.id.goods_query_scancode_iv,R.id.goods_save_btn,R.id.title_rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ib_back://返回键
                mContext.finish();
                break;
            case R.id.title_rightBtn://清空所有页面数据
                setShowingData(null);
                break;
            case R.id.goods_query_query_iv://查询商品的信息
                String txt = goods_query_scan_et.getText().toString().trim();
                if (!TextUtils.isEmpty(txt)) {
                    queryGoodsInfo(txt, false);
                }
                break;
            case R.id.goods_query_scancode_iv: //去扫码查询商品信息
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 3);
                break;
            // The barcode and quantity are required, but only one of the two dates is needed. The
            // expiry date may be typed by hand when there is no production date.
            case R.id.goods_save_btn://保存数据
                String goodsCode = goods_query_scan_et.getText().toString().trim();
                String producedDate = produced_date_et.getText().toString().trim();
                String expireDate = expire_date_et.getText().toString().trim();
                String num = goods_num_et.getText().toString().trim();
                if (TextUtils.isEmpty(goodsCode)) {
                    ToastUtils.show("请输入商品编码");
                    goods_query_scan_et.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(producedDate) && TextUtils.isEmpty(expireDate)) {
                    ToastUtils.show("请输入生产或到期日期");
                    produced_date_et.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(num)) {
                    ToastUtils.show("请输入商品数量");
                    goods_num_et.requestFocus();
                    return;
                }
                // Instead of saving straight away, this queries the typed barcode again so that
                // mGoodsBean matches the current code. The save then starts from the query
                // callback. If the query fails, the whole form is cleared, including the dates
                // just entered.
                queryGoodsInfo(goodsCode, true);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果（在界面上显示）
        if (resultCode == RESULT_OK && requestCode == 3) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            goods_query_scan_et.setText(result);
            goods_query_scan_et.requestFocus();
            if (!TextUtils.isEmpty(result)) {
                queryGoodsInfo(result, false);
            }

        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On Enter key-down while the barcode field has focus, the untrimmed text is queried in
        // view-only mode. The event still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            String goodsCode = goods_query_scan_et.getText().toString();
            if (goods_query_scan_et.isFocused()) {
                if (!TextUtils.isEmpty(goodsCode)) {
                    queryGoodsInfo(goodsCode, false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 查询商品信息
     *
     * @param goodsCode
     */
    private void queryGoodsInfo(final String goodsCode, final boolean isSave) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("artBarcode", goodsCode);
        map.put("checkType", "6");//6:保质期管理
        RequestInternet.requestPost("/api/shelf/query", map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("保质期商品信息：" + response);
                GoodsResultBean data = new Gson().fromJson(response, GoodsResultBean.class);
                if (data != null && "Y".equals(data.flag) && data.data != null) {
                    // The display is updated before the save runs, because saveGoodsInfo reads the
                    // goods fields from mGoodsBean, which setShowingData has just set.
                    setShowingData(data.data);
                    if (isSave) {
                        saveGoodsInfo();
                    }
                } else {
                    setShowingData(null);
                    ToastUtils.show(mContext, data != null && data.error != null ? data.error.message : "请求错误");

                }
            }

            @Override
            public void onError(String error) {
                setShowingData(null);
                loadingDialog.dismiss();
                LogUtils.i(error);
                ToastUtils.show(mContext, "请求错误:" + error);
            }
        });

    }

    /**
     * 保存数据
     */
    private void saveGoodsInfo() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", "" + mGoodsBean.goodsId);
        params.put("goodsName", "" + mGoodsBean.goodsName);
        params.put("barcode", mGoodsBean.barcode);
        params.put("qaQty", goods_num_et.getText().toString().trim());
        String produceddate = produced_date_et.getText().toString().trim();
        String expiredate = expire_date_et.getText().toString().trim();
        // Each date is optional, but any date that is filled in must be exactly eight characters.
        // For example, a seven-character production date stops the save with a toast. The dialog
        // is dismissed here because it was shown at the start of this method.
        if (!TextUtils.isEmpty(produceddate) && produceddate.length() != 8) {
            loadingDialog.dismiss();
            ToastUtils.show("生产日期格式不正确,请检查");
            return;
        } else if (!TextUtils.isEmpty(expiredate) && expiredate.length() != 8) {
            loadingDialog.dismiss();
            ToastUtils.show("到期日期格式不正确,请检查");
            return;
        } else {
            // An empty date is sent as an empty string, not left out.
            params.put("productDate", produceddate);
            params.put("inureDate", expiredate);
        }

        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        RequestInternet.requestPost("/api/shelf/qaManageSave", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("保质期管理-保存信息：" + response);
                BaseBean data = new Gson().fromJson(response, BaseBean.class);
                if (data != null && TextUtils.equals(data.flag, "Y")) {
                    ToastUtils.show(mContext, "保存成功");
                    // After a successful save the form is cleared, ready for the next barcode.
                    setShowingData(null);
                } else {
                    ToastUtils.show(mContext, data != null && data.error != null ? data.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtils.i(error);
                ToastUtils.show(mContext, "请求错误");
            }
        });

    }


    private void setShowingData(GoodsBean data) {
        // The field is assigned before any view changes. Clearing the production date fires its
        // watcher, which then sees null and skips the expiry calculation.
        mGoodsBean = data;
        if (data == null) {
            goods_query_scan_et.setText("");
            goods_query_goodId_tv.setText("");
            goods_query_type_tv.setText("");
            return_tag_tv.setText("");
            goods_expirationdate_tv.setText("");
            produced_date_et.setText("");
            expire_date_et.setText("");
            goods_num_et.setText("");
            goods_stock_tv.setText("");
            goods_query_name_tv.setText("");
            goods_query_scan_et.requestFocus();
        } else {
            goods_query_name_tv.setText("" + data.goodsName);
            goods_query_goodId_tv.setText("" + data.goodsId);
            goods_query_type_tv.setText("" + data.categoryId);
            // Unknown or missing retFlag values show an empty return label.
            if ("0".equals(data.retFlag)) {//合同不可退
                return_tag_tv.setText("合同不可退");
            } else if ("1".equals(data.retFlag)) {//合同可退
                return_tag_tv.setText("合同可退");
            } else if ("2".equals(data.retFlag)) {//特批不可退
                return_tag_tv.setText("特批不可退");
            } else {
                return_tag_tv.setText("");
            }

            goods_stock_tv.setText("" + data.allQty);
            // The shelf-life days are shown here. The production-date watcher uses the same value
            // to compute the expiry date.
            goods_expirationdate_tv.setText("" + data.nqaDays);
        }
    }
}
