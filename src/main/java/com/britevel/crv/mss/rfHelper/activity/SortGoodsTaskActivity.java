/*
 * Runs the sort-goods task screen around one sheet number field, which is filled by scanning, by
 * picking from a server list, or by creating a new sheet on the server. The other buttons act on
 * that number or on the container id field. Each server call goes through RequestInternet with the
 * username read from preferences, and every callback hides the shared loading dialog before
 * parsing the JSON with Gson. Confirming opens the employee query screen with the returned user
 * list. Sealing and printing both lead to SortPrintActivity, which is given a sheetId and the
 * print endpoint URL. Results from the scanner and from the list screen come back through
 * onActivityResult and overwrite the sheet field.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.BuildOrderListBean;
import com.britevel.crv.mss.rfHelper.bean.SortOrderResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分货作业主界面
 */
public class SortGoodsTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * busiNoEt holds the current sort sheet number used by confirm and print, and is required
     * before sealing. versioncode_et holds the container id that the seal request sends.
     */
    private EditText busiNoEt,versioncode_et;
    private ImageView clearBtn;
    private Context context;
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * Read once in initData. The request methods do not use this field; they read the username
     * from preferences again on each call.
     */
    private String account;
    /**
     * Shared by all request methods. It must exist before any click arrives, because the callbacks
     * hide it.
     */
    private LoadingDialog loadingDialog;
    /**
     * initData must run before initListener, because initListener attaches a listener to clearBtn,
     * which initData looks up.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_sortgoodstask_layout);
        initTitleBar("rf");
        setMidTxt("分货作业");
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);
        loadingDialog = createLoadingDialog(this, "loading...");
        busiNoEt = $(R.id.planMove_busiNo);
        clearBtn = $(R.id.title_rightBtn);
        // The title bar's right button is turned into a clear button that empties only the sheet
        // field.
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        versioncode_et=(EditText) findViewById(R.id.versioncode_et);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.planMove_scanIv).setOnClickListener(this);
        $(R.id.neworder_tv).setOnClickListener(this);
        $(R.id.confirmorder_tv).setOnClickListener(this);
        $(R.id.printorder_tv).setOnClickListener(this);
        $(R.id.shrouding_tv).setOnClickListener(this);
        $(R.id.selectsortorder_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Confirm is checked here for an empty sheet number. Print and seal check inside their own
        // methods, and create and select need no number.
        switch (view.getId()) {
            case R.id.planMove_scanIv://扫码
                // Request code 6 is matched in onActivityResult so that the scanned text is copied
                // into the sheet field.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class),6);
                break;
            case R.id.title_rightBtn:
                busiNoEt.setText("");
                break;
            case R.id.neworder_tv://新建单
                LogUtils.i("新建单");
               createOrder();
                break;
            case R.id.confirmorder_tv://确认单
                // Because of trim, a field holding only spaces counts as empty and no confirm
                // request is sent.
                if (TextUtils.isEmpty(busiNoEt.getText().toString().trim())) {
                    ToastUtils.show(this, "请输入单号");
                    break;
                }
                confirmOrder();
                break;
            case R.id.printorder_tv://打印单
                LogUtils.i("打印单");
                printOder();
                break;
            case R.id.shrouding_tv://封板
                LogUtils.i("封板");
               fengban();
                break;
            case R.id.selectsortorder_tv://选择分货单号
                LogUtils.i("选择分货单号");
                selectSortOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 6, 7 and 99 are handled the same way. On RESULT_OK the string extra "result"
        // replaces the sheet field. Any other result code leaves the field unchanged.
        switch (requestCode){
            case 6://扫码

                if(resultCode==RESULT_OK){
                    Bundle bundle=data.getExtras();
                    busiNoEt.setText(bundle.getString("result"));
                    // The cursor moves to the end of the new text so that further typing appends
                    // to it.
                    busiNoEt.setSelection(busiNoEt.getText().length());
                }
                break;
            case 7:
                if(resultCode==RESULT_OK){
                    Bundle bundle=data.getExtras();
                    busiNoEt.setText(bundle.getString("result"));
                    busiNoEt.setSelection(busiNoEt.getText().length());
                }
                break;
            case 99://选择已经分货单号回来
                if(resultCode==RESULT_OK){
                    Bundle bundle=data.getExtras();
                    busiNoEt.setText(bundle.getString("result"));
                    busiNoEt.setSelection(busiNoEt.getText().length());
                }
                break;

        }
    }

    /**
     *选择分货单号
     */
    private void selectSortOrder() {
        // Fetches the account's dispatch sheets with a GET. The chosen sheet number comes back
        // later through request code 99 in onActivityResult.
        LogUtils.i("选择已经分货单号");
        loadingDialog.show();
        Map<String,String> params=new HashMap<>();
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestGet("/api/v1/dispatch", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.hide();
                BuildOrderListBean bean=new Gson().fromJson(response,BuildOrderListBean.class);
                // An empty but non-null item list still opens the list screen. Only a null bean or
                // a null list shows the failure toast, with the server error message appended when
                // present.
                if(bean!=null&&bean.getItems()!=null){
                    Intent intent=new Intent(context,SortCommonListActivity.class);
                    // The list travels as a Serializable extra, so the runtime list and its items
                    // must be serializable for the Intent to carry them.
                    intent.putExtra("list",(Serializable)bean.getItems());
                    startActivityForResult(intent,99);
                }else{
                    ToastUtils.show("获取分货单失败:"+(bean!=null&&bean.error!=null?bean.error.message:""));
                }
            }

            @Override
            public void onError(String message) {
                loadingDialog.hide();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 封板
     */
    private void fengban() {
        // Both fields must be non-blank. Only the account and the trimmed container id are posted;
        // the sheet number is checked for presence but not sent.
        if(TextUtils.isEmpty(busiNoEt.getText().toString().trim())){
            ToastUtils.show("请先新建或选择分货单");
            return;
        }
        if(TextUtils.isEmpty(versioncode_et.getText().toString().trim())){
            ToastUtils.show("请先输入板号");
            return;
        }
        Map<String,String> params=new HashMap<>();
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        params.put("containerId",versioncode_et.getText().toString().trim());
        RequestInternet.requestPost("/api/v1/dispatch/cargo/seal-plate-container", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.hide();
                LogUtils.i("封板结果是:"+response);
                BaseBean bean=new Gson().fromJson(response, BaseBean.class);
                // Only a flag of exactly "Y" counts as success. Otherwise a non-empty server error
                // message is shown, or else a generic failure toast.
                if(bean!=null&&"Y".equals(bean.flag)) {
                    new AlertDialog.Builder(context).setMessage("封板成功")
                            .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //进入打印界面
                                    Intent intent=new Intent(context,SortPrintActivity.class);
                                    // The container id from versioncode_et, not the sheet number,
                                    // is passed as sheetId, so the print screen prints the sealed
                                    // container.
                                    intent.putExtra("sheetId",versioncode_et.getText().toString());
                                    intent.putExtra("printtempUrl",Constants.RequestUrl.SORT_GOODS_PRINT_URL);
                                    context.startActivity(intent);
                                }
                            }).create().show();
                }else if(bean!=null&&bean.error!=null && !TextUtils.isEmpty(bean.error.message)){
                    ToastUtils.show(bean.error.message);
                } else {
                    ToastUtils.show("封板失败");
                }
            }

            @Override
            public void onError(String message) {
                loadingDialog.hide();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 新建单
     */
    private void createOrder() {
        // Posts only the account to create a new sheet.
        loadingDialog.show();
        Map<String,String> params=new HashMap<>();
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestPost("/api/v1/dispatch/create", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.hide();
                LogUtils.i("新建单结果是:"+response);
                SortOrderResultBean bean=new Gson().fromJson(response,SortOrderResultBean.class);
                LogUtils.i("新建单转换结果是："+bean);
                // Success needs a non-empty data.sheetId, which then replaces the sheet field. In
                // any other case bean.message is shown, or an empty suffix if the response parsed
                // to null.
                if(bean!=null&&bean.data!=null&& !TextUtils.isEmpty(bean.data.sheetId)){
                    busiNoEt.setText(bean.data.sheetId);
                    busiNoEt.setSelection(busiNoEt.getText().toString().length());
                }else{
                    ToastUtils.show("新建单失败:"+(bean!=null?bean.message:""));
                }
            }

            @Override
            public void onError(String message) {
                loadingDialog.hide();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 确认单
     */
    private void confirmOrder() {
        // The trimmed sheet number is posted together with the account.
        loadingDialog.show();
        Map<String,String> params=new HashMap<>();
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        params.put("sheetId",busiNoEt.getText().toString().trim());
        RequestInternet.requestPost("/api/v1/dispatch", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.hide();
                LogUtils.i("确认单结果是:"+response);
                SortOrderResultBean bean=new Gson().fromJson(response,SortOrderResultBean.class);
                LogUtils.i("确认单转换结果是："+bean);
                // Unlike sealing, success here is judged only by data being non-null; no flag is
                // checked.
                if(bean!=null&&bean.data!=null){
                    Intent intent=new Intent(SortGoodsTaskActivity.this,SortEmployeeQueryActivity.class);
                    intent.putExtra("fhUserList",bean.data.fhUserList);
                    // The same trimmed sheet number that was posted is handed on, so the next
                    // screen works on the confirmed sheet.
                    intent.putExtra("sheetId",busiNoEt.getText().toString().trim());
                    startActivity(intent);
                }else{
                    ToastUtils.show("确认单失败:"+(bean!=null?bean.message:""));
                }
            }

            @Override
            public void onError(String message) {
                loadingDialog.hide();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 打印单
     */
    private void printOder() {
        // This opens the print screen directly with no request. The check is not trimmed, so only
        // a truly empty field is rejected.
        if (TextUtils.isEmpty(busiNoEt.getText().toString())) {
            ToastUtils.show("请新建单");
            return;
        }
        // SortPrintActivity uses printtempUrl both to load printers and to submit the print job.
        Intent intent = new Intent(context, SortPrintActivity.class);
        intent.putExtra("sheetId", busiNoEt.getText().toString());
        intent.putExtra("printtempUrl", Constants.RequestUrl.SORT_GOODS_PRINT_URL);
        context.startActivity(intent);
    }

    /**
     * Shows a one-button dialog naming a sheet number. Pressing the button writes that number into
     * the sheet field with the cursor at its end.
     */
    private void showTip(final String orderNo) {
        new AlertDialog.Builder(context).setMessage("新建单据" + orderNo + "，是否继续？")
            .setNegativeButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    busiNoEt.setText(orderNo);
                    busiNoEt.setSelection(orderNo.length());
                }
            }).create().show();
    }
}
