/*
 * Entry screen for return-allocation orders: the user types or scans an order number, then either
 * starts work on it or approves it. Start posts the number and account, and on flag "Y" opens
 * DeliveryReturnInfoActivity with the number as extra "orderId". Approve first asks for
 * confirmation in a dialog, then posts to the check endpoint and clears the field on success.
 * Scans from the camera or Bluetooth only fill the field and never send a request. EventBus
 * registration starts in initData and then follows onPause/onResume, so scan events arrive only
 * while this screen is in front.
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
import com.britevel.crv.mss.rfHelper.bean.DeliveryAllotGainInfoBean;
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
 * 返配作业
 */
public class DeliveryReturnActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the order number; onClick reads it upper-cased.
     */
    private EditText busiNumEt;
    private ImageView clearBtn;

    private Context context;
    private SharePreferencesUtils sharePreferencesUtils;
    private LoadingDialog loadingDialog;
    private BTUtils btUtils;

    /**
     * Read from preferences in initData and sent with both the start and approve requests.
     */
    private String account;//用户名

    @Override
    protected void initView() {
        setContentView(R.layout.activity_acceptance_status);
        initTitleBar("rf");
        setMidTxt("返配作业");

        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");

        // This screen reuses the acceptance layout and hides its gain-info view, which nothing
        // here uses.
        $(R.id.accept_gainInfoTv).setVisibility(View.GONE);
        busiNumEt = $(R.id.accept_busiNum);

        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        busiNumEt.setSelection(busiNumEt.getText().length());

        // BTUtils is only used here to record connection state from events; this screen does not
        // switch on smart link.
        btUtils = BTUtils.getInstance();
        /*注册EventBus*/
        EventBus.getDefault().register(this);
    }

    private void initListener(){
        clearBtn.setOnClickListener(this);

        $(R.id.accept_scanIv).setOnClickListener(this);
        $(R.id.accept_confirmTv).setOnClickListener(this);
        $(R.id.accept_checkTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Upper-casing means a typed "ab12" is sent as "AB12" to both requests and to the next
        // screen; the clear branch ignores it.
        String code = busiNumEt.getText().toString().toUpperCase();
        switch (v.getId()) {
            case R.id.title_rightBtn:
                busiNumEt.setText("");
                break;

            case R.id.accept_scanIv://扫描
                // Request code 6 must match the check in onActivityResult.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), 6);
                break;

            case R.id.accept_confirmTv://开始
                if (!TextUtils.isEmpty(code)) {
                    StartAllotDelivery(code, v);
                } else {
                    ToastUtils.show(DeliveryReturnActivity.this, "请输入单号");
                }
                break;

            case R.id.accept_checkTv://审核
                if (!TextUtils.isEmpty(code)) {
                    // No request is made here; the call only opens the confirmation dialog.
                    checkAllotInfo(code);
                } else {
                    ToastUtils.show(DeliveryReturnActivity.this, "请输入单号");
                }
                break;
        }
    }

    /*接收扫描结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean){
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        if(bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE){
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            // A Bluetooth scan only overwrites the field, with no focus check and no request; the
            // user still presses start or approve.
            busiNumEt.setText(bean.result);
        }else if(bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE){
            LogUtils.i("蓝牙设备连接回调："+bean.resultCode);
            // resultCode 1000 sets the connected flag to true, 1001 sets it to false, and any
            // other code is only logged.
            if (bean.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (bean.resultCode == 1001){
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    /*获取扫描结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            // 处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The camera result fills the field and moves the cursor to its end, without
                // sending any request.
                busiNumEt.setText(bundle.getString("result"));
                busiNumEt.setSelection(busiNumEt.getText().length());
            }
        }
    }

    /**
     * 开始返配作业
     * @param busiNum 业务单号
     * @param v View
     */
    private void StartAllotDelivery(final String busiNum, View v){
        // busiNum is final because the success callback passes it on to the next screen.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", busiNum);//单号
        params.put("account", account);//当前登录用户名

        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_RETURN_START_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String string) {
                loadingDialog.dismiss();
                LogUtils.i("返配作业-开始返配作业：" + string);

                Type type = new TypeToken<DeliveryAllotGainInfoBean>() {}.getType();
                DeliveryAllotGainInfoBean bean = new Gson().fromJson(string, type);
                // Only flag "Y" opens the detail screen; any other reply stays here and shows the
                // server's error message or a generic one.
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    startActivity(new Intent(DeliveryReturnActivity.this, DeliveryReturnInfoActivity.class).putExtra("orderId", busiNum));//申请单号
                } else {
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    /**
     * 审核返配单
     * @param orderNo 单号
     */
    private void checkAllotInfo(final String orderNo){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认审核？");
        // Cancel does nothing beyond closing the dialog, so no request is sent.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The request is built inside the confirm handler, so approval is sent
                        // only after the user taps confirm.
                        loadingDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("orderNo", orderNo);//单号
                        params.put("account", account);//当前登录用户名

                        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_RETURN_CHECK_URL, params, new OnResponseListener() {
                            @Override
                            public void onSuccess(String string) {
                                loadingDialog.dismiss();
                                LogUtils.i("返配作业-审核：" + string);

                                Type type = new TypeToken<BaseBean>() {}.getType();
                                BaseBean bean = new Gson().fromJson(string, type);
                                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                                    ToastUtils.show(context, "审核成功");
                                    // The field is cleared only on success; on failure the number
                                    // stays so the user can retry.
                                    busiNumEt.setText("");
                                } else {
                                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                                }
                            }

                            @Override
                            public void onError(String error) {
                                loadingDialog.dismiss();
                                ToastUtils.show(context, "请求错误");
                            }
                        });
                    }
                });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        /*防止其界面跳转后回来，不再接收事件*/
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册EventBus
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While another activity is on top, scan and connection events are not delivered to this
        // screen.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);//注销EventBus
        }
    }
}
