/*
 * Runs a mobile price-label print screen for goods that have no tag. On start it reads the goods
 * id, sales dates, subQaDays and qty from the launching intent. It then requests the account's
 * printers and mobile print template and fills a printer spinner from the response. The chosen
 * printer is tracked by `index` and saved to preferences as "printerId|ip:port" so a later visit
 * can restore it. On save it posts the goods, printer, template, count, account and dates to the
 * print endpoint, and closes the screen when the reply flag is "Y". `printResultBean` is set by
 * the list request and read by both the spinner listener and `saveData`, so nothing can be printed
 * until that request has succeeded.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.PrintBean;
import com.britevel.crv.mss.rfHelper.bean.PrintResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有吊牌的商品在移动打印
 */
public class NoOrigalLabelPrintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself; it is passed to the dialog, toasts and preference calls.
     */
    private Context context;
    /**
     * Although named like a spinner, this is a TextView that shows "templetId|templetName".
     */
    private TextView templetSp;
    private TextView printtv;
    /**
     * Position in printResultBean.data.printers of the chosen printer, which saveData uses to pick
     * printerId. It stays 0 unless the spinner fires or a saved printer matches, so the first
     * printer is the default.
     */
    int index = 0;
    private Spinner printSp;
    private EditText numEt;
    //清空按钮
    private ImageView clearBtn;
    private LoadingDialog loadingDialog;
    private SharePreferencesUtils sharePreferencesUtils;
    private List<String> printList;
    private ArrayAdapter<String> printAdapter;
    private PrintResultBean printResultBean;
    private TextView goodsQuery_print_templettv;
    private String goodId;
    private String account;//当前账号
    /**
     * Previously saved printer string, in the same "printerId|ip:port" form as printList entries,
     * used to restore the selection once the list loads.
     */
    private String printSel;
    //销售起始日期
    private String startDay;
    //销售结束日期
    private String endDay;
    /**
     * Like qty below, this comes from the intent as a string and is only passed through to the
     * print request.
     */
    private String subQaDays;
    private String qty;

    @Override
    protected void initView() {
        // The layout must be set before initData looks up views with $.
        setContentView(R.layout.noorigal_label_print_layout);
        initTitleBar("rf");
        setMidTxt("移动价签打印");
        // initData runs before initListener, so the spinner adapter exists before its listener is
        // attached.
        initData();
        initListener();
    }

    private void initData() {
        startDay = getIntent().getStringExtra("startDay");
        endDay = getIntent().getStringExtra("endDay");
        subQaDays = getIntent().getStringExtra("subQaDays");
        qty = getIntent().getStringExtra("qty");
        goodId = getIntent().getStringExtra("goodId");
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        goodsQuery_print_templettv = $(R.id.goodsQuery_print_templettv);
        templetSp = $(R.id.goodsQuery_print_templetSp);
        printtv = $(R.id.goodsQuery_printtv);
        printSp = $(R.id.goodsQuery_print_printSp);
        numEt = $(R.id.goodsQuery_print_numEt);
        // The print count defaults to 1, and the cursor is put at the end so typing appends to it.
        numEt.setText("1");
        //设置光标位置
        numEt.setSelection(numEt.getText().length());
        printList = new ArrayList<>();
        // The adapter is backed directly by printList, so adding to printList and calling
        // notifyDataSetChanged refreshes the spinner.
        printAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                printList);
        printAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_1);
        printSp.setAdapter(printAdapter);

        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);

        printSel = sharePreferencesUtils.getStringValue(this, "printNo");

        goodId = getIntent().getStringExtra("goodId");

        // The list request is started last, after the adapter and printSel are ready for the
        // response to use.
        getPrintTempletList();
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.goodsQuery_print_saveTv).setOnClickListener(this);
        printSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The size check stops a position past the loaded printers; for example, position
                // 2 with two printers fails because 2 >= 3.
                if (printResultBean != null
                        && printResultBean.data != null
                        && printResultBean.data.printers != null
                        && printResultBean.data.printers.size() >= position + 1) {
                    printtv.setText(printResultBean.data.printers.get(
                            position).printerId);
                    PrintBean printBean = printResultBean.data.printers.get(position);
                    // Saved in the same format as the spinner entries, so getPrintTempletList can
                    // match it by exact string equality on a later visit.
                    sharePreferencesUtils.save(context, "printNo", printBean.printerId + "|" + printBean.ip
                            + ":" + printBean.port);
                    index = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodsQuery_print_saveTv:
                saveData();
                break;
            case R.id.title_rightBtn:
                // Only the visible fields are reset; printResultBean and index keep their values
                // for the next save.
                goodsQuery_print_templettv.setText("");
                printtv.setText("");
                numEt.setText("1");
                break;

        }
    }

    private void getPrintTempletList() {
        // The dialog stays up until onSuccess or onError dismisses it.
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        RequestInternet.requestGet(Constants.RequestUrl.QUERY_NO_ORIGAL_LABEL_URL_PRINTLIST_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("打印机及模板列表-查询：" + result);
                Type listType = new TypeToken<PrintResultBean>() {
                }.getType();
                printResultBean = new Gson().fromJson(result, listType);
                // A null parse leaves printList empty, so saveData will report that no printer was
                // found.
                if (printResultBean == null) {
                    return;
                }
                if (TextUtils.equals(printResultBean.flag, "Y")) {
                    for (PrintBean printBean : printResultBean.data.printers) {
                        // Each entry is built as printerId|ip:port; for example, printerId P1, ip
                        // h and port 9100 give "P1|h:9100".
                        printList.add(printBean.printerId + "|" + printBean.ip
                                + ":" + printBean.port);
                    }
                    printAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(printSel) && printList.size() > 0) {
                        // The loop has no break, so if entries repeat, the last match sets index.
                        // setSelection may also fire onItemSelected, which saves the same string
                        // again.
                        for (int i = 0; i < printList.size(); i++) {
                            if (TextUtils.equals(printSel, printList.get(i))) {
                                printSp.setSelection(i);
                                index = i;
                                printtv.setText(printSel);
                            }
                        }
                    }

                    // Shows the template id; saveData reads the same "templetId" key again when
                    // printing.
                    goodsQuery_print_templettv.setText(printResultBean.data.mobilePrinterTemplet.get("templetId"));
                    templetSp.setText(printResultBean.data.mobilePrinterTemplet.get("templetId") + "|" + printResultBean.data.mobilePrinterTemplet.get("templetName"));
                } else {
                    ToastUtils.show(context, printResultBean.error.message);
                }
            }

            @Override
            public void onError(String err) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });

    }

    private void saveData() {
        // Printing needs the list response to have loaded at least one printer; otherwise only a
        // toast is shown.
        if (printResultBean != null && printResultBean.data != null && printResultBean.data.printers != null && printResultBean.data.printers.size() != 0) {
            //打印。1先从接口里面获取对应选中商品的模板。2获取选中的打印机
            String templetId = printResultBean.data.mobilePrinterTemplet.get("templetId");
            if (TextUtils.isEmpty(templetId)) {
                ToastUtils.show("获取打印机模版失败");
                return;
            }
            loadingDialog.show();
            Map<String, String> map = new HashMap<>();
            map.put("goodsId", goodId);
            map.put("printerId", printResultBean.data.printers.get(index).printerId);//打印机
            map.put("templetId", templetId);//模版
            map.put("printCount", numEt.getText().toString());
            map.put("account", account);

            // Dashes are stripped, so a yyyy-MM-dd value becomes yyyyMMdd. The result is written
            // back to the fields, so a second save finds no dashes and sends the same value.
            startDay = startDay.replace("-", "");
            endDay = endDay.replace("-", "");
            map.put("startDay", startDay);
            map.put("endDay", endDay);
            // The string concatenation turns a missing extra into the text "null" rather than
            // leaving the value unset.
            map.put("subQaDays", "" + subQaDays);
            map.put("qty", "" + qty);


            RequestInternet.requestPost(Constants.RequestUrl.QUERY_NO_ORIGAL_LABEL_URL_PRINT, map, new OnResponseListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.i("打印请求结果是:" + result);
                    loadingDialog.dismiss();

                    try {
                        JSONObject json = new JSONObject(result);
                        // json.get throws JSONException when "flag" is absent, which lands in the
                        // catch below. Only flag "Y" closes the screen.
                        if ("Y".equals(json.get("flag"))) {
                            ToastUtils.show("打印成功");
                            finish();
                        } else {
                            ToastUtils.show("打印失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show("json解析异常");
                    }
                }

                @Override
                public void onError(String err) {
                    loadingDialog.dismiss();
                    // The transport error text is appended to the failure toast.
                    ToastUtils.show(context, "打印失败:" + err);
                }
            });
        } else {
            ToastUtils.show("获取打印机失败");
        }
    }
}
