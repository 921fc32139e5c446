/*
 * Screen for spot-checking acceptance of an order by its business number. The number reaches
 * busiNumEt by typing, from the camera scanner through onActivityResult with request code 6, or
 * from a Bluetooth scanner as ScanResultBean events on EventBus. Each action posts busiNo, the
 * saved account and an importType through RequestInternet, shows loadingDialog until a reply
 * arrives, and parses the JSON with Gson, treating flag "Y" as success. Starting acceptance opens
 * DirectInspectInfoActivity. Approving asks once for confirmation, and sending an order back asks
 * twice before any request is sent. EventBus registration is switched off in onPause and back on
 * in onResume.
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
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.AcceptanceGainInfoBean;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验收抽查
 */
public class DirectInspectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, set in initData; the network and dialog callbacks use it for toasts,
     * dialogs and intents.
     */
    private Context context;
    /**
     * The layout's gain-info button, relabeled in initData; its clicks go to BackToReInspect.
     */
    private TextView reInspectTv;
    private LoadingDialog loadingDialog;
    private ImageView clearBtn;
    private SharePreferencesUtils sp;
    /**
     * Shared Bluetooth helper; its connection flag is updated from CONNECT_TYPE events in
     * onScanResult.
     */
    private BTUtils btUtils;
    private EditText busiNumEt;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_acceptance_status);
        initTitleBar("rf");
        setMidTxt("验收抽查");
        // initData must run before initListener, because the listeners are attached to clearBtn
        // and other views that initData looks up.
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sp = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(this, "loading...");
        busiNumEt = $(R.id.accept_busiNum);
        reInspectTv = $(R.id.accept_gainInfoTv);
        reInspectTv.setText("返回复验");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        // onResume registers only when not already registered, so registering here does not cause
        // a duplicate registration.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.accept_scanIv).setOnClickListener(this);
        $(R.id.accept_confirmTv).setOnClickListener(this);
        $(R.id.accept_checkTv).setOnClickListener(this);
        $(R.id.accept_gainInfoTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once per click and upper-cased, so every request sends the number in capitals. Only
        // a fully empty field is rejected; a field holding only spaces still passes the checks
        // below.
        final String busiNum = busiNumEt.getText().toString().toUpperCase();
        switch (v.getId()) {
            case R.id.title_rightBtn:
                busiNumEt.setText("");
                break;
            case R.id.accept_scanIv:
                Intent intent = new Intent(context, MipcaActivityCapture.class);
                // Request code 6 is the value onActivityResult checks to take the scanned text.
                startActivityForResult(intent, 6);
                break;
            case R.id.accept_confirmTv:
                if (TextUtils.isEmpty(busiNum)){
                    ToastUtils.show(this,"请输入单号");
                }else {
                    StartAccetpByBusiNum(busiNum);
                }
                break;
            case R.id.accept_checkTv:
                if (TextUtils.isEmpty(busiNum)){
                    ToastUtils.show(this,"请输入单号");
                }else {
                    CheckByBusiNum(busiNum);
                }
                break;
            case R.id.accept_gainInfoTv:
                if (TextUtils.isEmpty(busiNum)){
                    ToastUtils.show(this,"请输入单号");
                }else {
                    // accept_gainInfoTv is the same view as reInspectTv, so this starts the
                    // two-step send-back.
                    BackToReInspect(busiNum);
                }
                break;
        }
    }

    /**
     * Runs on the main thread so the EditText and toasts can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)     //ThreadMode是运行的线程
    public void onScanResult(ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE){
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            // Replaces the field's text; unlike the camera path, the cursor is not moved to the
            // end.
            busiNumEt.setText(bean.result);
        }else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE){
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // Only 1000 and 1001 change state; any other connection code is logged and otherwise
            // ignored.
            if (bean.resultCode == 1000){
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            }else if (bean.resultCode == 1001){
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            // A cancelled scan leaves the field unchanged; on RESULT_OK the code expects data to
            // carry a "result" extra.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                busiNumEt.setText(bundle.getString("result"));
                // Moves the cursor past the scanned text so further typing appends to it.
                busiNumEt.setSelection(busiNumEt.getText().length());
            }
        }
    }

    /**
     * Sends importType "5", the same value the approval uses; the send-back uses "6" against the
     * check URL.
     */
    private void StartAccetpByBusiNum(final String busiNum){
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("busiNo", busiNum);
        map.put("account", sp.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY));
        map.put("importType", "5");
        RequestInternet.requestPost(Constants.RequestUrl.DIRECT_ACCEPTANCE_START_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Both the success and error paths dismiss the dialog first, so it never stays up
                // after a reply.
                loadingDialog.dismiss();
                LogUtils.i("验收审查-开始验收审查" + response);
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean>(){}.getType();
                BaseBean baseBean = gson.fromJson(response, type);
                // Success needs a non-null bean with flag exactly "Y". Otherwise the server's
                // error message is shown if present, or a generic one; for example, a reply with
                // flag "N" and error message "x" shows "x".
                if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")){
                    Intent intent = new Intent(context, DirectInspectInfoActivity.class);
                    // Passes the same number so the next screen works on this order; the field is
                    // not cleared here.
                    intent.putExtra("busiNum", busiNum);
                    startActivity(intent);
                }else {
                    ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String response) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    private void CheckByBusiNum(final String busiNum){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认审核？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        // Only the positive button sends the request; the negative one just closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("busiNo", busiNum);
                map.put("account", sp.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY));
                map.put("importType", "5");
                RequestInternet.requestPost(Constants.RequestUrl.DIRECT_ACCEPTANCE_CHECK_URL, map, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        LogUtils.i("验收抽查-审核：" + response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBean>(){}.getType();
                        BaseBean baseBean = gson.fromJson(response, type);
                        if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")){
                            ToastUtils.show(context, "审核成功");
                            // Clears the field after a successful approval so the same number is
                            // not submitted again by accident.
                            busiNumEt.setText("");
                        }else {
                            ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
                        }
                    }

                    @Override
                    public void onError(String response) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "请求错误");
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * Second step of the send-back, reached only from BackToReInspect. Its confirmation appears
     * before the request is made. It posts to the check URL with importType "6" and reads only
     * flag and error from the reply. Unlike approval, it leaves the field filled.
     */
    private void ClearReInspectInfo(final String busiNum){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("返回复验成功，确认清空信息？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("busiNo", busiNum);
                map.put("account", sp.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY));
                map.put("importType", "6");
                RequestInternet.requestPost(Constants.RequestUrl.DIRECT_ACCEPTANCE_CHECK_URL, map, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        LogUtils.i("验收抽查-返回复验：" + response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<AcceptanceGainInfoBean>(){}.getType();
                        AcceptanceGainInfoBean baseBean = gson.fromJson(response, type);
                        if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")){
                            ToastUtils.show(context, "返回复验成功");
                        }else {
                            ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
                        }
                    }

                    @Override
                    public void onError(String response) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "请求错误");
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * First confirmation for sending an order back. Confirming opens ClearReInspectInfo's own
     * dialog, so the user confirms twice before anything is sent.
     */
    private void BackToReInspect(final String busiNum){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认否决该单？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClearReInspectInfo(busiNum);
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard avoids registering twice, since initData also registers this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused keeps scanner events from reaching this screen when it is in
        // the background.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }
}
