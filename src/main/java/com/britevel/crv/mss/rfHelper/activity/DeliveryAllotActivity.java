/*
 * Drives a screen where the user enters or scans a document number and sends it, with the stored
 * account name, to one of three server calls: fetch transfer information, start the outbound
 * transfer, or audit it. Both the fetch and start responses fill one shared popup, and each shows
 * a different section of it. The section left visible decides what the popup's confirm button
 * does, so start must succeed before the detail screen can be opened. Scan results arrive either
 * from the camera activity (request code 6) or as EventBus events from a Bluetooth scanner. Those
 * events are received only while the subscriber is registered, between onResume and onPause.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
 * 调拨出货
 */
public class DeliveryAllotActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in initData; used as the context for toasts, dialogs and intents.
     */
    private Context context;
    private EditText busiNumEt;//单据号
    private TextView infoTv;//获取调拨信息
    private ImageView clearBtn;//清除按钮
    /**
     * A single popup reused by the start and fetch responses; each response sets the visibility of
     * its sections before filling them.
     */
    private PopupWindow mPopupWindow;//popUpWindow
    private View popView;
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * Read once in initData from shared preferences and sent as "account" with every request; it
     * is not re-read while the screen stays open.
     */
    private String account;//用户名
    /**
     * Shown around the start and audit requests only; the fetch request runs without it.
     */
    private LoadingDialog loadingDialog;//加载数据进度条
    //蓝牙连接
    private BTUtils btUtils;

    /**
     * The layout must be set before initData, because initData looks views up with $. initListener
     * must run after initData, because it uses clearBtn and popView.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_acceptance_status);

        initTitleBar("rf");
        setMidTxt("调拨出货");

        initData();
        initListener();
    }

    //初始化数据
    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");

        busiNumEt = $(R.id.accept_busiNum);
        infoTv = $(R.id.accept_gainInfoTv);
        // The title bar's right button is reused as a clear button for the number field.
        clearBtn = $(R.id.title_rightBtn);

        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
        infoTv.setText("获取调拨信息");

        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        // Inflated with no parent, then used as the popup's full-window content view.
        popView = getLayoutInflater().inflate(R.layout.common_acceptance_popwindow, null);
        mPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        btUtils = BTUtils.getInstance();

        // onResume registers again only when isRegistered is false, because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    //绑定点击监听
    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.accept_scanIv).setOnClickListener(this);
        $(R.id.accept_confirmTv).setOnClickListener(this);
        $(R.id.accept_checkTv).setOnClickListener(this);
        $(R.id.accept_gainInfoTv).setOnClickListener(this);
        // Both the popup's confirm button and the popup root report to this activity's onClick.
        popView.findViewById(R.id.popWindow_confirmTv).setOnClickListener(this);
        popView.setOnClickListener(this);
    }

    //点击监听
    @Override
    public void onClick(View view) {
        // Read and upper-cased on every click, so "abc12" is sent as "ABC12". The popup confirm
        // uses whatever the field holds at that moment, not the number returned by the server.
        String busiNum = busiNumEt.getText().toString().toUpperCase();
        switch (view.getId()) {
            case R.id.title_rightBtn:
                busiNumEt.setText("");
                break;
            case R.id.accept_scanIv:
                Intent intent = new Intent(context, MipcaActivityCapture.class);
                // Request code 6 is the value onActivityResult checks before it copies the result
                // into the field.
                startActivityForResult(intent, 6);
                break;
            case R.id.accept_confirmTv://确认
                // Confirm, fetch and audit all stop with a toast when the field is empty, and send
                // nothing.
                if (TextUtils.isEmpty(busiNum)) {
                    ToastUtils.show(DeliveryAllotActivity.this, "请输入单号");
                    return;
                }
                StartAllotDelivery(busiNum, view);
                break;
            case R.id.accept_gainInfoTv:
                if (TextUtils.isEmpty(busiNum)) {
                    ToastUtils.show(DeliveryAllotActivity.this, "请输入单号");
                    return;
                }
                gainAllotInfo(busiNum, account, view);
                break;
            case R.id.accept_checkTv:
                if (TextUtils.isEmpty(busiNum)) {
                    ToastUtils.show(DeliveryAllotActivity.this, "请输入单号");
                    return;
                }
                checkAllotInfo(busiNum);
                break;
            case R.id.popWindow_confirmTv:
                // The confirm section is visible only after a successful start response, so the
                // detail screen opens only then. After a fetch response that section is GONE, and
                // the button just closes the popup.
                if (popView.findViewById(R.id.confirmWindow).getVisibility() == View.VISIBLE) {
                    Intent intent1 = new Intent(DeliveryAllotActivity.this, DeliveryAllotInfoActivity.class);
                    intent1.putExtra("trncOutNo", busiNum);
                    startActivity(intent1);
                }
                // falls through: the popup is closed in both cases
            case R.id.common_acceptance_popWindow:
                // Closes the popup without opening any screen.
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");

        // A scan event overwrites the number field. A connect event with code 1000 marks the
        // device connected and 1001 marks it disconnected; any other code is only logged.
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            busiNumEt.setText(bean.result);
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);

            if (bean.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
            } else if (bean.resultCode == 1001) {
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan leaves the field unchanged. On RESULT_OK the extras are expected to
        // carry a "result" string.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // 显示扫描到的内容
            busiNumEt.setText(bundle.getString("result"));
            // Moves the cursor to the end of the scanned text so further typing appends.
            busiNumEt.setSelection(busiNumEt.getText().length());
        }
    }


    //开始调拨出货
    private void StartAllotDelivery(final String trncOutNo, final View view) {
        // Shows the loading dialog before posting. Both callbacks dismiss it, so it never stays on
        // screen after a response.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("trncOutNo", trncOutNo);
        map.put("account", account);
        RequestInternet.requestPost(Constants.RequestUrl.ALLOT_DELIVERY_START_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String string) {
                loadingDialog.dismiss();
                LogUtils.i("调拨出货-开始调拨出货：" + string);
                Type type = new TypeToken<DeliveryAllotGainInfoBean>() {
                }.getType();
                // The JSON is parsed into the same bean type the fetch call uses; only flag, error
                // and the four fields below are read here.
                DeliveryAllotGainInfoBean bean = new Gson().fromJson(string, type);
                if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                    mPopupWindow.showAsDropDown($(R.id.title));
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // Showing the confirm section is what lets the popup's confirm button open the
                    // detail screen.
                    popView.findViewById(R.id.confirmWindow).setVisibility(View.VISIBLE);
                    popView.findViewById(R.id.gainInfoWindow_SKU).setVisibility(View.GONE);
                    popView.findViewById(R.id.gainInfoWindow_layout).setVisibility(View.GONE);
                    TextView skuNumTv = (TextView) popView.findViewById(R.id.popWindow_skuNumber);
                    TextView transTypeTv = (TextView) popView.findViewById(R.id.popWindow_transType);
                    TextView transOutTv = (TextView) popView.findViewById(R.id.popWindow_transOut);
                    TextView transInTv = (TextView) popView.findViewById(R.id.popWindow_transIn);

                    skuNumTv.setText(bean.skuNum);
                    transTypeTv.setText(bean.trncType);
                    transOutTv.setText(bean.trncOutNo);
                    transInTv.setText(bean.trncInArea);
                } else {
                    // Shows the server's error message when one is present; otherwise, or when the
                    // body parsed to null, shows a generic request error.
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String string) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    //审核
    private void checkAllotInfo(final String trncOutNo) {
        // Nothing is sent until the user presses the positive button. The negative button has an
        // empty handler, so pressing it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认审核？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The audit request runs only inside the positive-button handler, with the number
                // captured when the dialog was opened.
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("trncOutNo", trncOutNo);
                map.put("account", account);
                RequestInternet.requestPost(Constants.RequestUrl.ALLOT_DELIVERY_CHECK_URL, map, new OnResponseListener() {
                    @Override
                    public void onSuccess(String string) {
                        loadingDialog.dismiss();
                        LogUtils.i("调拨出货-审核：" + string);
                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        // Only flag and error are needed, so the base bean type is enough.
                        BaseBean bean = new Gson().fromJson(string, type);
                        if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                            ToastUtils.show(context, "审核成功");
                            // After a successful audit the field is cleared, so the next action
                            // needs a newly entered or scanned number.
                            busiNumEt.setText("");
                        } else {
                            ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                        }
                    }

                    @Override
                    public void onError(String string) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "请求错误");
                    }
                });
            }
        });
        builder.create().show();
    }

    //获取调拨信息
    private void gainAllotInfo(final String trncOutNo, String account, final View view) {
        // Posts the same two keys as the other requests, with the account passed in by the caller
        // rather than read from the field directly.
        Map<String, String> map = new HashMap<>();
        map.put("trncOutNo", trncOutNo);
        map.put("account", account);
        RequestInternet.requestPost(Constants.RequestUrl.ALLOT_DELIVERY_GAININFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String string) {
                LogUtils.i("调拨出货-获取调拨信息" + string);
                Type type = new TypeToken<DeliveryAllotGainInfoBean>() {
                }.getType();
                DeliveryAllotGainInfoBean bean = new Gson().fromJson(string, type);
                if (TextUtils.equals(bean.flag, "Y")) {
                    mPopupWindow.showAsDropDown($(R.id.title));
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // Hiding the confirm section turns the popup's confirm button into a plain
                    // close button for this view.
                    popView.findViewById(R.id.confirmWindow).setVisibility(View.GONE);
                    popView.findViewById(R.id.gainInfoWindow_SKU).setVisibility(View.VISIBLE);
                    popView.findViewById(R.id.gainInfoWindow_layout).setVisibility(View.VISIBLE);
                    TextView skuNumTv = (TextView) popView.findViewById(R.id.popWindow_skuNum);
                    TextView checkSkuNumTv = (TextView) popView.findViewById(R.id.popWindow_checkSkuNum);
                    TextView sumPQtyTv = (TextView) popView.findViewById(R.id.popWindow_sumPQty);
                    TextView sumCQtyTv = (TextView) popView.findViewById(R.id.popWindow_sumCQty);
                    TextView sumQtyTv = (TextView) popView.findViewById(R.id.popWindow_sumQty);
                    TextView allAmountTv = (TextView) popView.findViewById(R.id.popWindow_allAmount);

                    // Each value goes into its own labelled text view: SKU count, checked SKU
                    // count, the three quantity sums and the total amount.
                    skuNumTv.setText(bean.skuNum);
                    checkSkuNumTv.setText(bean.checkSkuNum);
                    sumPQtyTv.setText(bean.sumPQty);
                    sumCQtyTv.setText(bean.sumCQty);
                    sumQtyTv.setText(bean.sumQty);
                    allAmountTv.setText(bean.allAmount);
                } else {
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String string) {
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    //生命周期
    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause removed the subscriber; the guard skips it on the first
        // resume, since initData has already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused means scanner events sent while another screen is in front
        // never reach this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
