/*
 * Looks up one goods item by barcode or goods code and prepares the input for a
 * non-original-package label. The code can be typed and sent with the query icon, returned by the
 * camera scanner in onActivityResult, or sent by a hardware scanner ending with Enter, and each
 * path ends in queryDataByCode. The server response fills the text views through setShowingData,
 * which also records ifQuery, userQa and qaDay. Text watchers then chain the dates: a complete
 * production date yields the end date, and a complete end date yields the remaining days. The
 * print button checks that state and hands the field texts to NoOrigalLabelPrintActivity.
 */
package com.britevel.crv.mss.rfHelper.activity;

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
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 非原包装查询
 */
public class NoOrigalLabelActivity extends BaseActivity {


    /**
     * 扫描条码/商品编码
     */
    @BindView(R.id.goods_query_scan_et)
    EditText barcodeEt;

    @BindView(R.id.goods_query_goodId_tv)
    TextView goodId;                 //商品ID
    @BindView(R.id.goods_query_name_tv)
    TextView goodName;               //商品名称
    @BindView(R.id.goods_specification_tv)
    TextView goods_specification_tv;            //规格型号
    @BindView(R.id.goods_flowmodel_tv)
    TextView goods_flowmodel_tv;            //物流模式
    @BindView(R.id.goods_return_label__tv)
    TextView goods_return_label__tv;            //是否吊牌退货
    @BindView(R.id.goods_stock_sheft_tv)
    TextView goods_stock_sheft_tv;            //库存货架号
    @BindView(R.id.goods_sheft_tv)
    TextView goods_sheft_tv;            //超市货架号
    @BindView(R.id.goods_expiration_date_tv)
    TextView goods_expiration_date_tv;          //保质期
    @BindView(R.id.productdate_tv)
    EditText productdate_tv;          //生产日期
    @BindView(R.id.enddate_tv)
    EditText enddate_tv;          //到期日期
    @BindView(R.id.residuedays_tv)
    TextView residuedays_tv;          //剩余天数
    @BindView(R.id.sealingdate_tv)
    TextView sealingdate_tv;          //封印日期
    @BindView(R.id.count_et)
    EditText count_et;          //数量

    /**
     * Set from the response's optional userQa field and reset to 0 on clear. When it equals 1, the
     * print step also requires a production date.
     */
    int userQa = 0;
    /**
     * Shelf-life day count from the response, added to the production date. A clear leaves the
     * previous value in place.
     */
    int qaDay;


    /**
     * Becomes true once a response has been displayed. Editing the barcode afterwards clears the
     * screen and sets it back, so print cannot use data that no longer matches the code.
     */
    private boolean ifQuery = false;               //是否已经查询过数据,扫描条码/商品编码
    @Override
    protected void initView() {
        setContentView(R.layout.activity_noorigallabel_layout);
        // Binding must follow setContentView, since the binder looks up the views in the layout
        // just set.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("非原包装查询");
        titleRBtn.setVisibility(View.VISIBLE);                      //显示右边的清空按钮

        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first edit after a successful query clears the display; further typing
                // does nothing until the next query succeeds.
                if(ifQuery){
                    ifQuery = false;
                    //初始化界面
                    setShowingData(null);
                }

            }
        });

        //生产日期
        productdate_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when exactly eight characters, the yyyyMMdd length, are present. Any
                // other length empties the end date, which in turn empties the remaining days.
                if (productdate_tv.length() == 8) {
                    SimpleDateFormat format =  new SimpleDateFormat("yyyyMMdd");
                    Calendar rightNow = Calendar.getInstance();
                    try {
                        rightNow.setTime(format.parse(productdate_tv.getText().toString()));

                        //到期日期 = 生产日期 + 保质期天数
                        rightNow.add(Calendar.DAY_OF_MONTH, qaDay);
                        // With qaDay 30 the result is the date thirty days later, with month and
                        // year carried by Calendar. Writing it into enddate_tv fires that field's
                        // watcher, which fills in the remaining days.
                        String dateStr= format.format(rightNow.getTime());

                        enddate_tv.setText(dateStr);
                    } catch (Exception e) {
                        // An unparsable date is only logged, and the end date keeps its previous
                        // text.
                        e.printStackTrace();
                    }

                } else {
                    enddate_tv.setText("");
                }
            }
        });

        //到期日期
        enddate_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // A full eight-character end date, whether typed or derived, triggers the
                // remaining-days calculation.
                if (enddate_tv.length() == 8) {
                    //剩余天数，到期日期-当前日期
                   jisuanDays(enddate_tv.getText().toString());
                } else {
                    residuedays_tv.setText("");
                }
            }
        });

    }



    @OnClick({R.id.title_rightBtn, R.id.goods_query_scanCode_iv, R.id.goods_query_scan_iv,R.id.goods_print_btn,R.id.productdate_clear_Iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightBtn:
                //先清空界面,右边的图标，清空界面
                setShowingData(null);
                // Clearing the barcode also fires its watcher, which resets ifQuery if a query had
                // succeeded.
                barcodeEt.setText("");
                break;
            case R.id.goods_query_scan_iv:
                //条码/编码为空时提示，否则查询
                String code = barcodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                    return;
                }
                // The query reads the raw barcode text, not the trimmed code checked above.
                queryDataByCode();
                break;


            case R.id.goods_query_scanCode_iv:
                //扫码按钮
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;

            case R.id.productdate_clear_Iv:
                    // Emptying the production date also empties the end date and remaining days
                    // through the watchers.
                    productdate_tv.setText("");
                break;

            case R.id.goods_print_btn:
            {
                // Checks run in order and stop at the first failure with a toast. The remaining
                // days are passed on without a check of their own.
                if(!ifQuery){
                    //必须先查询商品
                    ToastUtils.show("请先查询商品信息");
                    return;
                }
                // The production date is required only when userQa is 1; otherwise an end date
                // alone is enough.
                if (userQa==1&&TextUtils.isEmpty(productdate_tv.getText().toString())) {
                    ToastUtils.show( "请先选择生产日期");
                    return;
                }
                if (TextUtils.isEmpty(enddate_tv.getText().toString())) {
                    ToastUtils.show( "请先选择到期日期");
                    return;
                }

                if (TextUtils.isEmpty(enddate_tv.getText().toString())) {
                    ToastUtils.show( "请先选择到期日期");
                    return;
                }
                if (TextUtils.isEmpty(count_et.getText().toString())) {
                    ToastUtils.show( "请先输入数量");
                    return;
                }

                //跳转
                Intent printIntent = new Intent(mContext, NoOrigalLabelPrintActivity.class);
                // Every extra is the visible text of a field, so the print screen receives exactly
                // what is shown, including an empty production date when none was required.
                printIntent.putExtra("goodId",goodId.getText().toString());
                printIntent.putExtra("startDay",productdate_tv.getText().toString());
                printIntent.putExtra("endDay",enddate_tv.getText().toString());
                printIntent.putExtra("subQaDays",residuedays_tv.getText().toString());
                printIntent.putExtra("qty",count_et.getText().toString());
                startActivity(printIntent);

            }
                break;
        }
    }

    /**
     * 扫描二维码返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 6 is used. The scanned text replaces the barcode,
        // the cursor moves to its end, and the query runs at once.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                LogUtils.i("扫描到的内容是:" + bundle.getString("result"));
                barcodeEt.setText(bundle.getString("result"));
                barcodeEt.setSelection(barcodeEt.getText().toString().length());
                queryDataByCode();
            }
        }
    }

    /**
     * 拦截设备的按键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //判断扫描输入框，是否为焦点，一直扫描
        if (barcodeEt.isFocused()) {
            //按键120按下时清空输入框
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 120) {
                barcodeEt.setText("");
            }
            //实体按键扫描，回车事件发起
            else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Unlike the query icon, the Enter path queries even when the barcode is empty.
                queryDataByCode();
            }
        }

        // Every key event is still passed on to normal dispatch, including the ones handled above.
        return super.dispatchKeyEvent(event);
    }


    /**
     * 按条码/编码，查询商品
     */
    private void queryDataByCode() {
        // The dialog shown here is dismissed in onFinished.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("barcode", barcodeEt.getText().toString());//当前输入的条码
        // The account is the user name saved in preferences.
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // The display is cleared before the request, so old goods data is not shown beside a new
        // code. ifQuery itself is left unchanged here.
        setShowingData(null);
        //商品查询接口
        RequestInternet.requestGet(Constants.RequestUrl.QUERY_NO_ORIGAL_LABEL_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("商品查询：" + result);
                //解析返回结果
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String flag = resultObj.getString("flag");
                    // A flag of Y means data holds the goods. Any other flag is read as an error
                    // object whose message is shown. A missing key or malformed JSON falls into
                    // the catch and shows a parse error.
                    if (flag.equals("Y")) {
                        //成功
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        setShowingData(dataObj);
                    } else {
                        //失败
                        JSONObject errorObj = resultObj.getJSONObject("error");
                        ToastUtils.show(mContext, errorObj.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String content) {
                ToastUtils.show(mContext, content);
                LogUtils.i("请求失败:" + content);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }


    //计算天数
    private void jisuanDays(String enddate_ttText) {

        //剩余天数，到期日期-当前日期
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date nowDate = new Date();

            // Date.getMonth is zero-based, so one is added. The test uses 9 because the shown
            // month is then below 10 and needs a leading zero.
            String monthStr = nowDate.getMonth() < 9 ? "0" + (nowDate.getMonth() + 1) : nowDate.getMonth() + 1 + "";
            String day = nowDate.getDate() < 10 ? "0" + nowDate.getDate() : nowDate.getDate() + "";
            String today = (nowDate.getYear() + 1900) + monthStr + day;

            // Rebuilding and parsing today's yyyyMMdd string sets nowDate to midnight, which
            // matches the parsed end date.
            nowDate = dateFormat.parse(today);
            Date expDate = dateFormat.parse(enddate_ttText);
            long diff = expDate.getTime() - nowDate.getTime();//这样得到的差值是毫秒级别
            // Dividing by 86,400,000 ms per day truncates. An end date two days ahead gives
            // 172,800,000 / 86,400,000 = 2, and today gives 0.
            long days = diff / (1000 * 60 * 60 * 24);
            LogUtils.i("日期差额是:" + days);

            // A past end date shows a toast and leaves the remaining days empty.
            if (days < 0) {
                ToastUtils.show("到期日期不能小于当前日期");
                residuedays_tv.setText("");
                return;
            }else{
                residuedays_tv.setText(days+"");
            }

        } catch (Exception e) {
            // A parse failure is only logged, and the remaining days keep their previous text.
            e.printStackTrace();
        }

    }



    /**
     * 设置展示数据
     */
    private void setShowingData(JSONObject dataObj) {
        // Passing null clears every field and userQa. Emptying productdate_tv also empties the end
        // date and remaining days through their watchers.
        if (dataObj == null) {
            goodId.setText("");
            goodName.setText("");
            goods_specification_tv.setText("");
            goods_return_label__tv.setText("");
            goods_flowmodel_tv.setText("");
            goods_stock_sheft_tv.setText("");
            goods_sheft_tv.setText("");
            goods_expiration_date_tv.setText("");
            productdate_tv.setText("");
            enddate_tv.setText("");
            residuedays_tv.setText("");
            sealingdate_tv.setText("");
            count_et.setText("");
            userQa = 0;

        } else {
            try {
                // The barcode is written before ifQuery becomes true, so when ifQuery was false
                // this write does not trigger the barcode watcher's reset.
                barcodeEt.setText(dataObj.getString("barcode"));
                ifQuery = true;
                goodId.setText(dataObj.getString("goodsId"));
                goodName.setText(dataObj.getString("goodsName"));
                goods_specification_tv.setText(dataObj.getString("goodsSpec"));
                goods_return_label__tv.setText(dataObj.getString("retFlag"));
                goods_flowmodel_tv.setText(dataObj.getString("logistics"));
                goods_stock_sheft_tv.setText(dataObj.getString("wareShelfId"));
                goods_sheft_tv.setText(dataObj.getString("saleShelfId"));

                sealingdate_tv.setText(dataObj.getString("packDate"));

               // userQa is optional and stays 0 when absent, while qaDay is required. A missing or
               // non-numeric qaDay jumps to the catch, leaving the fields set above in place with
               // ifQuery already true.
               if(dataObj.has("userQa")){
                   userQa =  dataObj.getInt("userQa");
               }
               qaDay = dataObj.getInt("qaDay");
                goods_expiration_date_tv.setText(dataObj.getString("qaDay"));
            } catch (Exception e) {
                ToastUtils.show("解析错误:"+e.getMessage());
            }
        }
    }
}
