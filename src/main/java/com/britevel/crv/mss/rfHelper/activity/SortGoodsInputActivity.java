/*
 * Lets a sorter look up goods on a sheet by barcode and record a sorted quantity. A code can
 * arrive by typing plus the query icon, by a hardware Enter key, or from the camera scanner
 * (request code 6). Each of these paths calls queryDataByCode, which GETs the goods for the sheet
 * and account, keeps the result in goodBean and fills the fields through setShowingData. saveInfo
 * posts the entered quantity together with values taken from goodBean, not from the screen, and
 * then clears the screen. The ifQuery flag links the barcode watcher to setShowingData: once data
 * is shown, any edit of the barcode clears the screen and goodBean, so a save always needs a fresh
 * lookup.
 */
package com.britevel.crv.mss.rfHelper.activity;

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
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.SortGoodBean;
import com.britevel.crv.mss.rfHelper.bean.SortGoodResultBean;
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

/**
 * 商品录入节目
 */
public class SortGoodsInputActivity extends BaseActivity {

    //条码/编码输入框
    @BindView(R.id.goods_query_scan_et)
    EditText barcodeEt;
    //商品编码
    @BindView(R.id.goods_query_goodId_tv)
    TextView goodId;
    //商品名称
    @BindView(R.id.goods_query_name_tv)
    TextView goodName;
    //商品类型
    @BindView(R.id.goods_query_type_tv)
    TextView type;

    //效期要求
    @BindView(R.id.goods_expiration_date_tv)
    TextView goods_expiration_date_tv;

    //商品规格
    @BindView(R.id.goods_specification_tv)
    TextView goods_specification_tv;

    //预计托盘号
    @BindView(R.id.goods_positon_tv)
    TextView goods_positon_tv;

    //建议上架货位
    @BindView(R.id.suggeststock_tv)
    TextView suggeststock_tv;
    //明细位置
    @BindView(R.id.detailpositon_tv)
    TextView detailpositon_tv;
    //已分数
    @BindView(R.id.alrealycheckcount_tv)
    TextView alrealycheckcount_tv;
    //分货号
    @BindView(R.id.versionnum_tv)
    TextView versionnum_tv;
    //已录单件数
    @BindView(R.id.uploadgoodscount_tv)
    TextView uploadgoodscount_tv;
    //相当筐数
    @BindView(R.id.unitnum_tv)
    TextView unitnum_tv;
    //本次扫码数量
    @BindView(R.id.count_et)
    EditText count_et;
    //本次需要被录入的商品，这里是用来做数据保存的时候用，因为上面的值可以修改，但是如果编号和原来的编号一样，还是需要使用原来的值去做数据保存
    SortGoodBean goodBean;
    //单据id
    String sheetId;
    //是否已经查询过了，如果已经查询过，在输入的时候就可以清空其他list的数据
    private boolean ifQuery = false;

    /**
     * Reads the sheet id and installs the barcode watcher; the view fields are only usable after
     * ButterKnife.bind.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_sortgoods_input_layout);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("商品录入");
        sheetId = getIntent().getStringExtra("sheetId");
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
                //条码框文本发生变化
                LogUtils.i("文本变化了"+barcodeEt.getText());
                // setShowingData sets ifQuery to false while it writes the barcode, so its own
                // setText does not trigger this clearing.
                if (ifQuery) {
                    //如果做过查询，数据会转让在界面上，这个时候任何对输入框的输入都需要清空界面
                    //已经查询过了，再去输入的话，需要重新清空列表
                    ifQuery = false;
                    setShowingData(null);
                }
            }
        });
    }

    /**
     * ButterKnife routes clicks from all five listed views to this method.
     */
    @OnClick({R.id.savegoods_btn, R.id.sortgoodsfinish_btn, R.id.goods_query_scan_iv, R.id.title_rightBtn, R.id.goods_query_scanCode_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.savegoods_btn:
                //提交按钮，保存录入的结果
                saveInfo();
                break;
            case R.id.sortgoodsfinish_btn:
                //提示是否完成分货
                finishSort();
                break;
            case R.id.goods_query_scan_iv:
                //点击查询按钮，按键扫描
                if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                } else {
                    // Queries only when the trimmed input is non-blank; the query itself sends the
                    // untrimmed text.
                    queryDataByCode();
                }
                break;
            case R.id.title_rightBtn:
                //清空界面
                setShowingData(null);
                // If data was shown, ifQuery is still true here, so this setText makes the watcher
                // clear the screen a second time, which has no further effect.
                barcodeEt.setText("");
                break;
            case R.id.goods_query_scanCode_iv:
                //点击寻码按钮
                Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                // Request code 6 is the one matched in onActivityResult.
                startActivityForResult(intent, 6);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan for request code 6 is used; the scanned text is read from the
        // "result" extra.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            barcodeEt.setText(bundle.getString("result"));
            barcodeEt.setSelection(barcodeEt.getText().length());
            // The setText above has already run the watcher, so any previously shown goods are
            // cleared before the new query starts.
            queryDataByCode();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i("事件是:" + event.getKeyCode());
        //处理扫码事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (barcodeEt.isFocused()) {
                if (!TextUtils.isEmpty(barcodeEt.getText().toString())) {
                    queryDataByCode();
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == 164 || event.getKeyCode() == 120)) {
            //消除按键码
            barcodeEt.setText("");
        }
        // Every key event, handled or not, is still passed on to the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 按照条码查询数据
     */
    private void queryDataByCode() {
        // Dismissed in onFinished, which is separate from the success and error callbacks.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("barcode", barcodeEt.getText().toString());
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        params.put("sheetId", sheetId);
        //查询商品信息
        RequestInternet.requestGet("/api/v1/dispatch/goods", params, new OnResponseListener() {

            @Override
            public void onSuccess(String result) {
                LogUtils.i("商品查询：" + result);
                //解析商品数据
                SortGoodResultBean goodResultBean = new Gson().fromJson(result, SortGoodResultBean.class);
                // Success requires a flag of "Y". goodBean is set before the display so that a
                // save uses the server's values even if shown text changes.
                if (goodResultBean != null && "Y".equals(goodResultBean.flag)) {
                    //解析出来了
                    goodBean = goodResultBean.data;
                    setShowingData(goodResultBean.data);
                } else {
                    //没有解析出来
                    goodBean = null;
                    // Falls back to "请求错误" when the body could not be parsed or carries no error
                    // object.
                    ToastUtils.show("查询失败:" + (goodResultBean != null && goodResultBean.error != null ? goodResultBean.error.message : "请求错误"));
                }
            }

            @Override
            public void onError(String error) {
                //请求失败
                goodBean = null;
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
     * 保存录入的信息
     */
    private void saveInfo() {
        // goodBean is non-null only after a successful query with no barcode edit since then.
        if (goodBean != null) {
            //已经查询过了，可以做数据保存的判断
            if (TextUtils.isEmpty(count_et.getText().toString().trim())) {
                ToastUtils.show("请输入验收数量");
                return;
            }
            Map<String, String> parmas = new HashMap<>();
            // The quantity is sent as trimmed text; only emptiness is checked, not whether it is a
            // number.
            parmas.put("upQty", count_et.getText().toString().trim());
            parmas.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
            parmas.put("sheetId", sheetId);
            parmas.put("goodsId", goodBean.goodsId);
            // Each value comes from goodBean; the bean's place is sent as socketFlag, and
            // checkType is always "0".
            parmas.put("shelfId", goodBean.shelfId.trim());
            parmas.put("pkNumber", goodBean.pkNumber);
            parmas.put("categoryId", goodBean.categoryId);
            parmas.put("socketFlag", goodBean.place);
            parmas.put("checkType", "0");
            RequestInternet.requestPost("/api/v1/dispatch/goods", parmas, new OnResponseListener() {

                @Override
                public void onSuccess(String result) {
                    LogUtils.i("商品保存结果:" + result);
                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    if (baseBean != null && "Y".equals(baseBean.flag)) {
                        ToastUtils.show("保存成功");
                        //保存成功就清空界面数据
                        setShowingData(null);
                        barcodeEt.setText("");
                    } else if (baseBean != null && baseBean.error != null && !TextUtils.isEmpty(baseBean.error.message)) {
                        ToastUtils.show("保存失败:" + baseBean.error.message);
                    } else {
                        ToastUtils.show("保存失败");
                    }
                }

                @Override
                public void onError(String error) {
                    // The error text from the request is not shown.
                    ToastUtils.show("保存失败");
                }
            });
        } else {
            ToastUtils.show("请先查询");
        }
    }


    /**
     * 是否完成分货
     */
    private void finishSort() {
        // As on the staff screen, "是" is on the negative button and closes this screen; "否" only
        // closes the dialog.
        new AlertDialog.Builder(this).setMessage("是否完成分货，回到单据界面?").setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }


    /**
     * A null bean clears every field and drops goodBean; a non-null bean fills the fields and
     * marks the screen as queried.
     */
    private void setShowingData(SortGoodBean bean) {
        if (bean == null) {
            //清空原有数据，不使用null作为参数，防止null指针问题
            goodBean = null;
            goodName.setText("");
            goodId.setText("");
            type.setText("");
            goods_expiration_date_tv.setText("");
            goods_specification_tv.setText("");
            goods_positon_tv.setText("");
            suggeststock_tv.setText("");
            detailpositon_tv.setText("");
            alrealycheckcount_tv.setText("");
            versionnum_tv.setText("");
            uploadgoodscount_tv.setText("");
            unitnum_tv.setText("");
            count_et.setText("");
        } else {
            // Any exception while filling the fields is caught and reported as a parse error.
            try {
                //回填条码不算再次输入，不清空界面
                ifQuery = false;
                // Concatenating with "" turns a null field into the text "null" instead of
                // throwing.
                barcodeEt.setText("" + bean.barcode);
                goodName.setText("" + bean.goodsName);
                goodId.setText("" + bean.goodsId);
                type.setText("" + bean.retType);
                //效期要求
                goods_expiration_date_tv.setText("" + bean.qaDays);
                goods_specification_tv.setText("" + bean.pkNumber);
                //托盘号
                goods_positon_tv.setText("" + bean.location);
                //建议货位
                suggeststock_tv.setText(bean.shelfId);
                detailpositon_tv.setText("" + bean.place);
                //已分数
                alrealycheckcount_tv.setText("" + bean.checkQty);
                //分货号
                versionnum_tv.setText("" + bean.containerId);
                //总数量
                uploadgoodscount_tv.setText("" + bean.pickQty);
                //相当箱数
                float unitNum = Float.valueOf(bean.pickQty) / Float.valueOf(bean.pkNumber);
                // unitNum is pickQty divided by pkNumber as floats, e.g. 24 / 6 shows "4.0". A
                // pkNumber of 0 gives Infinity or NaN rather than an exception.
                unitnum_tv.setText("" + unitNum);
                // Moves the cursor to the end of the filled-in barcode.
                barcodeEt.setSelection(barcodeEt.getText().length());
                //将是否查询过的标识符设置为true
                ifQuery = true;
            } catch (Exception e) {
                // When parsing fails, the fields set before the failure stay on screen and ifQuery
                // stays false, so the next barcode edit does not clear them.
                e.printStackTrace();
                ToastUtils.show(mContext, "解析错误");
            }
        }

    }

}
