/*
 * Sends a print job for one sheet. On start it GETs the printer list and mobile template from the
 * URL passed in the Intent. It fills a spinner with "printerId|ip:port" entries and reselects the
 * entry remembered in preferences. Choosing a spinner item saves that entry under "printNo" and
 * records its position in index, which saveData uses to pick the printerId. Saving POSTs the sheet
 * id, printer, template id, copy count and account to the same URL, and closes the screen when the
 * reply's flag is "Y". printResultBean stays null until the list request parses, and saveData
 * checks it before sending.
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
 * 分货打印界面
 */
public class SortPrintActivity extends BaseActivity implements View.OnClickListener {

    /**
     * goodsQuery_print_templettv shows the templetId alone. templetSp is a TextView showing
     * templetId|templetName.
     */
    private TextView goodsQuery_print_templettv,templetSp;

    /**
     * Shows only the printerId after a spinner pick, or the full saved entry when it is restored
     * from preferences.
     */
    private TextView  printtv;

    private Spinner printSp;

    private EditText  numEt;

    private ImageView clearBtn;

    /**
     * printSel is the "printNo" value from an earlier pick, in the same printerId|ip:port form as
     * printList entries, so an exact string match can restore it.
     */
    private String account, printSel;

    private ArrayAdapter<String> printAdapter;//打印机列表适配器

    /**
     * Backs printAdapter. It is filled from printers in order, so a spinner position is also an
     * index into printers.
     */
    private List<String> printList;//打印机列表

    private PrintResultBean printResultBean;

    private Context context;

    private LoadingDialog loadingDialog;

    private SharePreferencesUtils sharePreferencesUtils;

    /**
     * Both come from the starting Intent. printtempUrl is the GET endpoint for printers and the
     * POST endpoint for printing.
     */
    private String sheetId,printtempUrl;
    @Override
    protected void initView() {
        setContentView(R.layout.sort_print_layout);
        initTitleBar("rf");
        setMidTxt("分货打印");
        initData();
        initListener();
    }

    private void initData() {
        sheetId=getIntent().getStringExtra("sheetId");
        printtempUrl=getIntent().getStringExtra("printtempUrl");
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
        // The copy count defaults to 1 and is later sent as the raw text, not parsed.
        numEt.setText("1");
        numEt.setSelection(numEt.getText().length());
        printList = new ArrayList<>();
        printAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, printList);
        printAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        printSp.setAdapter(printAdapter);
        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        printSel = sharePreferencesUtils.getStringValue(this, "printNo");
        // Started after the adapter is attached, because the callback adds to printList and
        // refreshes printAdapter.
        getPrintTempletList();
    }
    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.goodsQuery_print_saveTv).setOnClickListener(this);
        printSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps position within printers, for example position 2 needs at
                // least 3 printers.
                if (printResultBean != null && printResultBean.data != null
                    && printResultBean.data.printers != null && printResultBean.data.printers.size() >= (position + 1)) {
                    printtv.setText(printResultBean.data.printers.get(position).printerId);
                    PrintBean printBean = printResultBean.data.printers.get(position);
                    // Saving here lets the next visit restore this printer through printSel.
                    sharePreferencesUtils.save(context, "printNo",
                        printBean.printerId + "|" + printBean.ip + ":" + printBean.port);
                    index = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightBtn:
                // Only the displayed texts and copy count are reset. printResultBean and index
                // stay, so saving still uses the last chosen printer and template.
                goodsQuery_print_templettv.setText("");
                printtv.setText("");
                numEt.setText("1");
                break;
            case R.id.goodsQuery_print_saveTv:
                saveData();
                break;
        }
    }

    /**
     * 获取打印机列表
     */
    private void getPrintTempletList() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        RequestInternet.requestGet(printtempUrl, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("打印机及模板列表-查询：" + response);
                Type type = new TypeToken<PrintResultBean>() {
                }.getType();
                printResultBean = new Gson().fromJson(response, type);
                // Any flag other than "Y" stops here and leaves the spinner empty. The server
                // message is shown when present.
                if (printResultBean == null || !TextUtils.equals(printResultBean.flag, "Y")) {
                    ToastUtils.show(context, printResultBean != null && printResultBean.error != null
                            ? printResultBean.error.message : "请求错误");
                    return;
                }
                for (PrintBean printBean : printResultBean.data.printers) {
                    printList.add(printBean.printerId + "|" + printBean.ip + ":" + printBean.port);
                }
                printAdapter.notifyDataSetChanged();
                // The loop does not break, so if several entries equal printSel the last match
                // wins. With no match, index keeps its previous value, 0 on first load.
                if (!TextUtils.isEmpty(printSel) && printList.size() > 0) {
                    for (int i = 0; i < printList.size(); i++) {
                        if (TextUtils.equals(printSel, printList.get(i))) {
                            printSp.setSelection(i);
                            index = i;
                            printtv.setText(printSel);
                        }
                    }
                }
                // The template is shown only as text; the user cannot change it here, and saveData
                // reads the same templetId again.
                goodsQuery_print_templettv.setText(printResultBean.data.mobilePrinterTemplet.get("templetId"));
                templetSp.setText(printResultBean.data.mobilePrinterTemplet.get("templetId")+"|"+printResultBean.data.mobilePrinterTemplet.get("templetName"));
            }

            @Override
            public void onError(String string) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    /**
     * Position in printers used by saveData. It is written by the spinner listener and the restore
     * loop.
     */
    int index = 0;

    /**
     * 保存数据
     */
    private void saveData() {
        // These checks run before the dialog is shown, so a rejected save leaves no loading dialog
        // open.
        if (printResultBean == null || printResultBean.data == null
                || printResultBean.data.printers == null || printResultBean.data.printers.size() == 0) {
            ToastUtils.show("获取打印机失败");
            return;
        }
        String tempId = printResultBean.data.mobilePrinterTemplet.get("templetId");
        if (TextUtils.isEmpty(tempId)) {
            ToastUtils.show("获取打印机模版失败");
            return;
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("sheetId", sheetId);
        params.put("printerId", printResultBean.data.printers.get(index).printerId);
        params.put("templetId", tempId);
        // Sent exactly as typed, which can include an empty string.
        params.put("printCount", numEt.getText().toString());
        params.put("account", account);
        RequestInternet.requestPost(printtempUrl, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("打印请求结果是:"+response);
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If flag is missing, get throws JSONException and control reaches the catch.
                    // On success the screen finishes and returns to its caller.
                    if ("Y".equals(jsonObject.get("flag"))) {
                        //打印成功
                        ToastUtils.show("打印成功");
                        finish();
                    } else {
                        ToastUtils.show("打印失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.show("json解析异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String string) {
                loadingDialog.dismiss();
                // The error text from the request layer is appended to the failure toast.
                ToastUtils.show(context, "打印失败:" + string);
            }
        });
    }
}
