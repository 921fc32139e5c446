/*
 * Runs a goods lookup screen. A code that is typed in, entered with the Enter key, or returned by
 * the scanner activity is sent as a GET request together with the saved account name. A successful
 * JSON reply fills about thirty text views. queryDataByCode drives the request, and setShowingData
 * is the one place that fills or blanks those views and the ifQuery flag. The gather, print and
 * certificate buttons refuse to run until ifQuery becomes true after a reply is shown, and editing
 * the barcode afterwards clears the display again.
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
 * Extends BaseActivity and uses its mContext, loadingDialog, titleRBtn and title helpers; initView
 * is an override, so BaseActivity decides when it runs.
 */
public class GoodsQueryActivity extends BaseActivity {
    //是否查询到商品的标志位
    private boolean ifQuery = false;

    /**
     * Each annotated field below is null until ButterKnife.bind(this) in initView fills it, and it
     * is nulled again on unbind, so nothing here may touch these views outside that window.
     */
    @BindView(R.id.goods_query_scan_et)
    EditText barcodeEt;
    @BindView(R.id.goods_query_goodId_tv)
    TextView goodId;
    @BindView(R.id.goods_query_name_tv)
    TextView goodName;
    @BindView(R.id.goods_query_type_tv)
    TextView type;
    @BindView(R.id.goods_query_price_tv)
    TextView price;
    @BindView(R.id.goods_query_sales_price_tv)
    TextView salePrice;
    @BindView(R.id.goods_query_total_stock_tv)
    TextView totalStock;
    @BindView(R.id.goods_query_dhts_tv)
    TextView lackDays;
    @BindView(R.id.goods_query_supplier_tv)
    TextView vender;
    @BindView(R.id.goods_query_supplier_code_tv)
    TextView venderId;
    @BindView(R.id.goods_query_producing_area_tv)
    TextView productArea;
    @BindView(R.id.goods_query_producing_status_tv)
    TextView goodStatus;
    @BindView(R.id.goods_query_producing_logistics_tv)
    TextView logisticsType;
    @BindView(R.id.goods_query_producing_retFlag_tv)
    TextView returnFlag;
    @BindView(R.id.goods_query_producing_continuePurflag_tv)
    TextView continueFlag;
    @BindView(R.id.goods_query_ckl_tv)
    TextView outQty;
    @BindView(R.id.goods_query_rkl_tv)
    TextView inQty;
    @BindView(R.id.goods_query_status_tv)
    TextView cellNo;
    @BindView(R.id.goods_query_dms_tv)
    TextView DMS;
    @BindView(R.id.goods_query_one_day_tv)
    TextView oneDay;
    @BindView(R.id.goods_query_three_day_tv)
    TextView threeDay;
    @BindView(R.id.goods_query_one_week_tv)
    TextView oneWeek;
    @BindView(R.id.goods_query_four_week_tv)
    TextView fourWeek;
    @BindView(R.id.goods_query_dwxx_tv)
    TextView locateInfo;
    @BindView(R.id.goods_query_cxxh_tv)
    TextView sumStock;
    @BindView(R.id.goods_query_cdr_tv)
    TextView outDate;
    @BindView(R.id.goods_query_standard_tv)
    TextView spec;
    @BindView(R.id.goods_query_category_tv)
    TextView category;
    @BindView(R.id.goods_query_sales_type_tv)
    TextView promType;
    @BindView(R.id.goods_query_sales_start_tv)
    TextView startDate;
    @BindView(R.id.goods_query_sales_stop_tv)
    TextView endDate;

    @Override
    protected void initView() {
        // The layout has to be in place before binding, because binding searches the window's
        // decor view for the ids and would find none of them.
        setContentView(R.layout.activity_goods_query_layout);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("商品查询");
        // Shows the right title button, whose clicks reach onClick as the clear action.
        titleRBtn.setVisibility(View.VISIBLE);

        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and left empty.
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.i("文本变化了" + barcodeEt.getText());
                //是否查询到商品,查询到了商品,改变之后,需要将商品信息清空
                if (ifQuery) {
                    // Any change to the barcode after a successful lookup, typed or set by code,
                    // blanks the goods views so they never describe a different code than the
                    // field shows.
                    ifQuery = false;
                    setShowingData(null);
                }

            }
        });
    }

    /**
     * One handler serves six views. Each goods action first checks ifQuery, so it only runs after
     * a lookup has filled goodId and the other values it passes on.
     */
    @OnClick({R.id.goods_query_scanCode_iv, R.id.goods_query_scan_iv, R.id.goods_gather_btn, R.id.goods_print_btn, R.id.goods_certif_btn, R.id.title_rightBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_query_scanCode_iv://扫一扫
                // Request code 6 is the value onActivityResult checks when it picks up the scanned
                // text.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.goods_query_scan_iv://搜索
                // Blank or whitespace-only input is rejected here, but the query itself sends the
                // untrimmed text.
                if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                    return;
                }
                queryDataByCode();
                break;
            case R.id.goods_gather_btn://采集
                if (!ifQuery) {
                    ToastUtils.show(mContext, "请先查询商品信息");
                    return;
                }
                // Compares with the text setShowingData writes when the first part of cellNo is
                // "5". If cellNo did not split into five parts, the status view stays blank and
                // this check passes.
                if ("已清理".equals(goodStatus.getText().toString().trim())) {
                    ToastUtils.show("已清理的商品不能采集");
                    return;
                }
                //采集的时候,需要检查商品的状态
                startActivity(new Intent(mContext, GoodsGatherActivity.class).putExtra("goods_id", goodId.getText().toString()));
                break;
            case R.id.goods_print_btn://打印标签
                if (!ifQuery) {
                    ToastUtils.show(mContext, "请先查询商品信息");
                    return;
                }
                startActivity(new Intent(mContext, GoodsQueryPrintActivity.class).putExtra("goodId", goodId.getText().toString()));
                break;
            case R.id.goods_certif_btn://查看检验报告单
                if (!ifQuery) {
                    ToastUtils.show(mContext, "请先查询商品信息");
                    return;
                }
                // Passes the displayed name, the barcode as it now stands in the field, and the
                // displayed supplier code, all read from the views rather than from the reply.
                startActivity(new Intent(mContext, CertifActivity.class)
                        .putExtra("goodName", goodName.getText().toString())
                        .putExtra("barcode", barcodeEt.getText().toString())
                        .putExtra("vendorId", venderId.getText().toString()));
                break;
            case R.id.title_rightBtn://清空
                // Clearing the views first also resets ifQuery, so the watcher fired by emptying
                // the field finds nothing left to clear.
                setShowingData(null);
                barcodeEt.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描成功之后,将扫描的到的二维码显示出来
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // Takes the scanned text from the "result" extra. Setting it fires the watcher, then
            // the cursor moves to the end and the lookup runs without a button press.
            Bundle bundle = data.getExtras();
            barcodeEt.setText(bundle.getString("result"));
            barcodeEt.setSelection(barcodeEt.getText().length());
            queryDataByCode();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i("事件是:" + event.getKeyCode());
        // A released Enter key queries only when the barcode field has focus and is not empty.
        // Unlike the search button it does not trim, so a field holding only spaces is still sent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcodeEt.getText().toString()))
                queryDataByCode();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ))
            barcodeEt.setText("");

        // Every key event still goes on to the superclass, so the focused field also receives
        // Enter and the clearing keys normally.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends the field text and the account saved under USERNAME_KEY to GOODS_QUERY_URL. The
     * loading dialog shown here stays up until onFinished dismisses it.
     */
    private void queryDataByCode() {
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("barcode", barcodeEt.getText().toString());
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        // The old display is cleared before the request leaves. A failed or rejected lookup
        // therefore leaves the views blank and ifQuery false instead of showing the previous
        // goods.
        setShowingData(null);
        RequestInternet.requestGet(Constants.RequestUrl.GOODS_QUERY_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("商品查询：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a flag of exactly "Y" counts as found. Any other value must carry
                    // error.message, and a reply missing either key lands in the catch as a parse
                    // error.
                    String flag = jsonObject.getString("flag");
                    if (flag.equals("Y"))
                        setShowingData(jsonObject);
                    else {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        String message = errorObj.getString("message");
                        ToastUtils.show(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A network failure only toasts and logs; the views stay as they were cleared
                // before the request.
                ToastUtils.show(mContext, errorMsg);
                LogUtils.i("请求失败:" + errorMsg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * @param data 商品的信息
     */
    private void setShowingData(JSONObject data) {
        // Null means nothing to show: every goods view is blanked and ifQuery is reset, while the
        // barcode field keeps its text.
        if (data == null) {
            ifQuery = false;
            goodId.setText("");
            goodName.setText("");
            type.setText("");
            price.setText("");
            salePrice.setText("");
            totalStock.setText("");
            lackDays.setText("");
            vender.setText("");
            venderId.setText("");
            productArea.setText("");
            goodStatus.setText("");
            logisticsType.setText("");
            returnFlag.setText("");
            continueFlag.setText("");
            outQty.setText("");
            inQty.setText("");
            cellNo.setText("");
            DMS.setText("");
            oneDay.setText("");
            threeDay.setText("");
            oneWeek.setText("");
            fourWeek.setText("");
            locateInfo.setText("");
            sumStock.setText("");
            outDate.setText("");
            spec.setText("");
            category.setText("");
            promType.setText("");
            startDate.setText("");
            endDate.setText("");
        } else {
            try {
                // The barcode is overwritten with reArtBarcode while ifQuery is still false, so
                // the watcher fired by this write clears nothing. For example, a looked-up goods
                // code is replaced in the field by the barcode from the reply.
                barcodeEt.setText(data.getString("reArtBarcode"));//条码
                goodId.setText(data.getString("goodId"));//编码
                goodName.setText(data.getString("goodName"));//名称
                type.setText(data.getString("articleType"));//类型
                // Amounts and quantities pass through CommonUtils.to2Float before display, while
                // codes, names and dates are shown as the raw reply strings.
                price.setText(CommonUtils.to2Float(data.getString("price")));//入场价
                salePrice.setText(CommonUtils.to2Float(data.getString("salePrice")));//终端销售价
                totalStock.setText(CommonUtils.to2Float(data.getString("allQty")));//总库存量
                lackDays.setText(data.getString("lackDays"));//到货天数
                vender.setText(data.getString("vender"));//供应商名称
                venderId.setText(data.getString("vendorId"));//供应商编码
                productArea.setText(data.getString("prodArea"));//产地
                outQty.setText(CommonUtils.to2Float(data.getString("prepareOutQty")));//出库量
                inQty.setText(CommonUtils.to2Float(data.getString("prepareInQty")));//入库量
                cellNo.setText(data.getString("cellNo"));//状态
                DMS.setText(CommonUtils.to2Float(data.getString("dms")));//DMS
                oneDay.setText(CommonUtils.to2Float(data.getString("toDaySaleQty")));//当日销量
                threeDay.setText(CommonUtils.to2Float(data.getString("threeSaleQty")));//前三日销量
                oneWeek.setText(CommonUtils.to2Float(data.getString("oneWeekQty")));//近一周销量
                fourWeek.setText(CommonUtils.to2Float(data.getString("fourWeekQty")));//近四周销量
                locateInfo.setText(data.getString("locateInfo"));//地点信息
                sumStock.setText(data.getString("sumStock"));//存续限额
                outDate.setText(data.getString("outOrderDat"));//出单日
                spec.setText(data.getString("pkNumber"));//规格
                category.setText(data.getString("categoryId"));//品类
                promType.setText(data.getString("promType"));//商品标识
                startDate.setText(data.getString("startDate"));//开始销售时间
                endDate.setText(data.getString("endDate"));//终止销售时间
                // Moves the cursor back to the end of the barcode that was just replaced.
                barcodeEt.setSelection(barcodeEt.getText().length());

                // If any getString above throws for a missing key, this line is skipped. The views
                // filled so far remain, but ifQuery stays false and the action buttons stay
                // locked.
                ifQuery = true;

                //单独解析状态/可退货/续订/物流属性
                String[] cellArray = data.getString("cellNo").split("/");
                // The status, return, reorder and logistics views are set only when cellNo splits
                // on "/" into exactly five parts, and only the first four parts are read. Because
                // split drops trailing empty strings, "5/1/0/2/" gives four parts and leaves all
                // four views blank, while "5/1/0/2/x" shows cleared, contract returnable, store
                // reorder and the second logistics text.
                if (cellArray.length == 5) {
                    String statusStr = cellArray[0];
                    String returnStr = cellArray[1];
                    String continueStr = cellArray[2];
                    String logisticsStr = cellArray[3];
                    int status;
                    int logisticsFlag = -1;
                    int returnFlag = -1;
                    // Maps "0" through "5" to numbers. Anything else becomes -1, which matches no
                    // case below and leaves the status view blank.
                    switch (statusStr) {
                        case "0":
                            status = 0;
                            break;
                        case "1":
                            status = 1;
                            break;
                        case "2":
                            status = 2;
                            break;
                        case "3":
                            status = 3;
                            break;
                        case "4":
                            status = 4;
                            break;
                        case "5":
                            status = 5;
                            break;
                        default:
                            status = -1;
                            break;
                    }

                    switch (status) {
                        case 0:
                            goodStatus.setText("正常");
                            break;
                        case 1:
                            goodStatus.setText("冻结");
                            break;
                        case 2:
                            goodStatus.setText("暂时冻结");
                            break;
                        case 3:
                            goodStatus.setText("停止销售");
                            break;
                        case 4:
                            goodStatus.setText("清理中");
                            break;
                        case 5:
                            goodStatus.setText("已清理");
                            break;
                    }

                    // returnFlag here is a local int that shadows the TextView field, which is why
                    // the view is reached as this.returnFlag. Unknown codes stay -1 and set no
                    // text.
                    switch (returnStr) {
                        case "0":
                            returnFlag = 0;
                            break;
                        case "1":
                            returnFlag = 1;
                            break;
                        case "2":
                            returnFlag = 2;
                            break;
                        case "3":
                            returnFlag = 3;
                            break;
                    }

                    switch (returnFlag) {
                        case 0:
                            this.returnFlag.setText("合同不可退");
                            break;
                        case 1:
                            this.returnFlag.setText("合同可退");
                            break;
                        case 2:
                            this.returnFlag.setText("特批不可退");
                            break;
                        case 3:
                            this.returnFlag.setText("特批可退");
                            break;
                    }

                    // Only "0" and "1" set a reorder text; any other value leaves the view blank.
                    switch (continueStr) {
                        case "0":
                            continueFlag.setText("门店续订");
                            break;
                        case "1":
                            continueFlag.setText("采购续订");
                            break;
                    }

                    // The logistics codes are shifted down by one, "1" to 0 through "3" to 2,
                    // before the text is chosen; any other code stays -1 and sets nothing.
                    switch (logisticsStr) {
                        case "1":
                            logisticsFlag = 0;
                            break;
                        case "2":
                            logisticsFlag = 1;
                            break;
                        case "3":
                            logisticsFlag = 2;
                            break;
                    }

                    switch (logisticsFlag) {
                        case 0:
                            logisticsType.setText("直送");
                            break;
                        case 1:
                            logisticsType.setText("直通");
                            break;
                        case 2:
                            logisticsType.setText("配送");
                            break;
                    }
                }
            } catch (Exception e) {
                // A missing key or wrong value type stops filling at that field and shows the
                // parse-error toast.
                e.printStackTrace();
                ToastUtils.show(mContext, "解析错误");
            }
        }
    }
}
