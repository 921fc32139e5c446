/*
 * Lets the user search for and choose a printer, returning the choice to the calling activity as
 * the "printerInfo" extra with RESULT_OK. initData sets up the views, loads the unfiltered printer
 * list, prepares the Bluetooth helper and registers with EventBus. A search runs from the query
 * icon or from Enter while the text field has focus, and posts the typed text as a printerId
 * filter. The server returns the printers as one semicolon-separated string, which getPrinterList
 * splits into printerList, the list the adapter shows. Tapping a non-empty row or pressing the
 * print button with a selection finishes the screen with that printer.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.FreshPrinterResult;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreshPrintActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText printerEt;
    private ImageView clearBtn;
    private ArrayAdapter<String> printerAdapter;
    /**
     * The ArrayAdapter holds this same list object, so updates must clear and refill it rather
     * than assign a new list.
     */
    private List<String> printerList=new ArrayList<>();
    private ListView printerLv;

    /**
     * printerInfo is the last tapped row, which the print button checks; account is read once in
     * initData and sent with every printer request.
     */
    private String printerInfo, account;

    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * This private field hides the inherited loadingDialog of the same name, so every show and
     * dismiss here uses the dialog built in initData.
     */
    private LoadingDialog loadingDialog;
    private BTUtils btUtils;

    @Override
    protected void initView() {
        setContentView(R.layout.fresh_print_activity);
        initTitleBar("rf");
        setMidTxt("选择打印机");
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");
        // The title bar's right button is reused as a clear button for the search field.
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        printerEt = $(R.id.fresh_print_printerEt);
        printerLv = $(R.id.fresh_print_listView);
        printerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, printerList);
        printerLv.setAdapter(printerAdapter);
        // account and loadingDialog must be set before the call below, because getPrinterList uses
        // both immediately.
        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        getPrinterList("");
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        // Registration lets onScanResult receive Bluetooth scan and connection events on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.fresh_print_queryIv).setOnClickListener(this);
        $(R.id.fresh_print_printTv).setOnClickListener(this);
        printerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                printerInfo = printerList.get(pos);
                // Empty rows are ignored; for example "P1;;P2" splits to "P1", "", "P2", and
                // tapping the middle row does nothing.
                if (!TextUtils.isEmpty(printerInfo)) {
                    ToastUtils.show(context, "选择打印机：" + printerList.get(pos));
                    setResult(Activity.RESULT_OK, new Intent().putExtra("printerInfo", printerInfo));
                    FreshPrintActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fresh_print_queryIv:
                getPrinterList(printerEt.getText().toString());
                break;
            case R.id.title_rightBtn:
                // Only the search text is cleared; the list keeps its last results until a new
                // search.
                printerEt.setText("");
                break;
            case R.id.fresh_print_printTv:
                if(!TextUtils.isEmpty(printerInfo)){
                    setResult(Activity.RESULT_OK,new Intent().putExtra("printerInfo",printerInfo));
                    FreshPrintActivity.this.finish();
                }else{
                    ToastUtils.show(context,"还没有选择打印机哦");
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // Scan results are only logged on this screen; only connection events change state.
        if (scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + scanResultBean.result);
        } else if (scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + scanResultBean.resultCode);
            // Code 1000 marks the device connected and 1001 marks it disconnected in the shared
            // BTUtils instance; any other code is only logged.
            if (scanResultBean.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (scanResultBean.resultCode == 1001) {
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Only non-UP events trigger the search, so one Enter press queries once instead of
            // twice; the event is still passed on below.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (printerEt.isFocused()) {
                    getPrinterList(printerEt.getText().toString());
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void getPrinterList(String printerId) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        // An empty filter sends only the account, which loads the list at start without a
        // printerId.
        if (!TextUtils.isEmpty(printerId)) {
            params.put("printerId", printerId);
        }
        RequestInternet.requestPost(Constants.RequestUrl.FRESH_WORK_GETPRINTER_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("打印机列表-查询："+result);
                Type type = new TypeToken<FreshPrinterResult>() {}.getType();
                Gson gson = new Gson();
                FreshPrinterResult data = gson.fromJson(result, type);
                // The list is replaced only when the flag is "Y" and printerList is present;
                // otherwise the old entries stay visible.
                if (data != null && TextUtils.equals(data.flag, "Y") && data.printerList != null) {
                    printerList.clear();
                    // For example "P1;P2;" gives two rows, since split drops trailing empty
                    // strings, while an empty string gives one empty row that row clicks ignore.
                    printerList.addAll(Arrays.asList(data.printerList.split(";")));
                    printerAdapter.notifyDataSetChanged();
                } else {
                    // The server's error message is shown when present, otherwise a generic
                    // request error.
                    ToastUtils.show(context, data != null && data.error != null ? data.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                // The failure message passed in is not shown; the user always sees the same
                // generic text.
                ToastUtils.show(context,"请求错误");
            }
        });
    }
}
