/*
 * Runs the local return-goods screen, where the operator enters or scans an order number and then
 * fetches its summary, starts the return job or approves it. The order number comes from typing,
 * from the camera scanner (returned through onActivityResult) or from a Bluetooth scanner
 * (delivered as an EventBus ScanResultBean). Each action posts the order number and the saved
 * account to its own endpoint, parses the JSON reply with Gson, and treats a flag of "Y" as
 * success. One popup view is shared by the summary and start flows, and the visibility of its
 * confirm section decides what its confirm button does.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DeliveryAllotGainInfoBean;
import com.britevel.crv.mss.rfHelper.bean.DeliveryBackWorkGainInfoBean;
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
 * Registered as the click listener for the screen's buttons and for the popup, so one switch in
 * onClick routes every tap.
 */
public class DeliveryBackWorkActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LoadingDialog loadingDialog;
    private EditText busiNumEt;
    private ImageView clearBtn;
    private TextView infoTv;
    /**
     * Created once in initData and reused by each request. Only its child views' visibility and
     * text change between the summary and start flows.
     */
    private PopupWindow mPopupWindow;
    private View popView;
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * Operator name read once from shared preferences at start-up and sent as "account" with each
     * request.
     */
    private String account;
    private BTUtils btUtils;

    @Override
    protected void initView() {
        // Reuses the acceptance-status layout, so view ids carry the "accept_" prefix even though
        // this screen handles returns.
        setContentView(R.layout.activity_acceptance_status);
        initTitleBar("rf");
        setMidTxt("本地退货作业");

        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");
        busiNumEt = $(R.id.accept_busiNum);
        infoTv = $(R.id.accept_gainInfoTv);

        // The title bar's right button is turned into a clear button that empties the order-number
        // field.
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        infoTv.setText("获取退货信息");

        account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
        popView = getLayoutInflater().inflate(R.layout.common_acceptance_popwindow, null);
        // Sized to fill the parent, so the popup covers the screen until dismissed.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        btUtils = BTUtils.getInstance();

        // Registered here so Bluetooth scan events arrive before the first onResume. The guard in
        // onResume then finds it already registered and skips a second registration.
        EventBus.getDefault().register(DeliveryBackWorkActivity.this);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.accept_scanIv).setOnClickListener(this);
        $(R.id.accept_confirmTv).setOnClickListener(this);
        $(R.id.accept_checkTv).setOnClickListener(this);
        $(R.id.accept_gainInfoTv).setOnClickListener(this);

        popView.findViewById(R.id.popWindow_confirmTv).setOnClickListener(this);
        // A tap on the popup's root view falls to the common_acceptance_popWindow case and closes
        // it.
        popView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read fresh on every click and upper-cased, so the order number used is whatever the
        // field holds at tap time. For example, "rt123" is sent as "RT123".
        String busiNo = busiNumEt.getText().toString().toUpperCase();
        switch (v.getId()) {
            case R.id.common_acceptance_popWindow:
                mPopupWindow.dismiss();
                break;
            case R.id.popWindow_confirmTv:
                // The confirm section is visible only after a successful start-job reply. Only
                // then does confirm open the detail screen. After a summary fetch it simply closes
                // the popup.
                if (popView.findViewById(R.id.confirmWindow).getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, DeliveryBackWorkInfoActivity.class);
                    intent.putExtra("orderNo", busiNo);
                    startActivity(intent);
                }
                mPopupWindow.dismiss();
                break;
            case R.id.accept_scanIv:
                // Request code 0x06 must match the check in onActivityResult, or the camera result
                // is ignored.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), 0x06);
                break;
            case R.id.title_rightBtn:
                busiNumEt.setText("");
                break;
            case R.id.accept_gainInfoTv:
                // The three server actions each return early with a toast when the field is empty,
                // so no request is sent without an order number.
                if (TextUtils.isEmpty(busiNo)) {
                    ToastUtils.show(this, "请输入单号");
                    return;
                }
                gainAllotInfo(busiNo, account, v);
                break;
            case R.id.accept_checkTv:
                if (TextUtils.isEmpty(busiNo)) {
                    ToastUtils.show(this, "请输入单号");
                    return;
                }
                checkAllotInfo(busiNo);
                break;
            case R.id.accept_confirmTv:
                if (TextUtils.isEmpty(busiNo)) {
                    ToastUtils.show(this, "请输入单号");
                    return;
                }
                StartAllotDelivery(busiNo, v);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // Two kinds of event share this bean. Scan events fill the field, and connect events
        // update BTUtils' connected flag.
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            busiNumEt.setText(bean.result);
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // Only 1000 and 1001 are handled. Any other connect code is logged but changes no
            // toast or state.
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
        // A cancelled scan returns a result code other than RESULT_OK and leaves the field
        // untouched.
        if (requestCode == 0x06 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            busiNumEt.setText(bundle.getString("result"));
            // Moves the cursor to the end of the scanned text so further typing appends to it.
            busiNumEt.setSelection(busiNumEt.getText().length());
        }
    }

    /**
     * 开始退货作业
     */
    private void StartAllotDelivery(String orderNo, final View view) {
        // The loading dialog is dismissed in both onSuccess and onError, so either outcome clears
        // it.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("account", account);
        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_BACKWORK_START_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                LogUtils.i("开始退货作业：" + data);
                Type type = new TypeToken<DeliveryBackWorkGainInfoBean>() {
                }.getType();
                DeliveryBackWorkGainInfoBean bean = new Gson().fromJson(data, type);
                // On success the popup is switched to its confirm layout: the confirm section is
                // shown and the summary sections are hidden.
                if (TextUtils.equals(bean.flag, "Y")) {
                    mPopupWindow.showAsDropDown($(R.id.title));
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                    // 界面
                    popView.findViewById(R.id.confirmWindow).setVisibility(View.VISIBLE);
                    popView.findViewById(R.id.gainInfoWindow_SKU).setVisibility(View.GONE);
                    popView.findViewById(R.id.gainInfoWindow_layout).setVisibility(View.GONE);

                    TextView skuNumberTv = $(popView, R.id.popWindow_skuNumber);
                    TextView transTypeTv = $(popView, R.id.popWindow_transType);
                    TextView transOutTv = $(popView, R.id.popWindow_transOut);
                    TextView transInTv = $(popView, R.id.popWindow_transIn);

                    // The start reply carries supplier fields, and they are written into the
                    // transfer-out and transfer-in slots of the shared layout.
                    skuNumberTv.setText(bean.skuNum);// SKU种类数
                    transTypeTv.setText(bean.transType);// 转货类型
                    transOutTv.setText(bean.venderid);// 供应商编码
                    transInTv.setText(bean.vendername);// 供应商名称

                    TextView transOutLabelTv = $(popView, R.id.popWindow_transOutTv);
                    TextView transInLabelTv = $(popView, R.id.popWindow_transInTv);
                    // Labels are overwritten at runtime because the popup layout is shared. These
                    // slots show supplier code and supplier name here instead of transfer parties.
                    transOutLabelTv.setText("供应商编码：");
                    transInLabelTv.setText("供应商名称：");
                } else {
                    // Falls back to a generic error toast when the reply has no error object.
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorData) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    /**
     * 审核退货作业
     */
    private void checkAllotInfo(final String trncOutNo) {
        // Approval needs an explicit confirmation. The negative button has an empty handler, so
        // cancelling just closes the dialog and sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认审核？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request runs only after the operator taps the positive button, and trncOutNo
                // is the order number captured when the check button was tapped.
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("orderNo", trncOutNo);
                map.put("account", account);
                RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_BACKWORK_CHECK_URL, map, new OnResponseListener() {
                    @Override
                    public void onSuccess(String data) {
                        loadingDialog.dismiss();
                        LogUtils.i("审核退货作业-审核：" + data);
                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        BaseBean bean = new Gson().fromJson(data, type);
                        // Checks for a null bean before reading flag. A successful approval clears
                        // the order field, ready for the next order.
                        if (bean != null && TextUtils.equals(bean.flag, "Y")) {
                            ToastUtils.show(context, "审核成功");
                            busiNumEt.setText("");
                        } else {
                            ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                        }
                    }

                    @Override
                    public void onError(String errorData) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "请求错误");
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * 获取退货信息
     */
    private void gainAllotInfo(String orderNo, String userName, final View view) {
        // The user name is passed in by the caller, not read from the account field, and no
        // loading dialog is shown for this request.
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("account", userName);
        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_BACKWORK_GAININFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String data) {
                LogUtils.i("获取退货信息" + data);
                Type type = new TypeToken<DeliveryAllotGainInfoBean>() {
                }.getType();
                DeliveryAllotGainInfoBean bean = new Gson().fromJson(data, type);
                // Reuses the same popup as the start flow but in its summary mode.
                if (TextUtils.equals(bean.flag, "Y")) {
                    mPopupWindow.showAsDropDown($(R.id.title));
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                    // 界面
                    popView.findViewById(R.id.confirmWindow).setVisibility(View.GONE);
                    // The exact reverse of the start flow's visibility settings: the confirm
                    // section is hidden, so the popup's confirm button only closes the window.
                    popView.findViewById(R.id.gainInfoWindow_SKU).setVisibility(View.VISIBLE);
                    popView.findViewById(R.id.gainInfoWindow_layout).setVisibility(View.VISIBLE);

                    // TextView
                    TextView skuNumTv = (TextView) popView.findViewById(R.id.popWindow_skuNum);// SKU种类数
                    TextView checkSkuNumTv = (TextView) popView.findViewById(R.id.popWindow_checkSkuNum);// 已复核SKU数
                    TextView sumPQtyTv = (TextView) popView.findViewById(R.id.popWindow_sumPQty);// 总计件数
                    TextView sumCQtyTv = (TextView) popView.findViewById(R.id.popWindow_sumCQty);// 总计箱数
                    TextView sumQtyTv = (TextView) popView.findViewById(R.id.popWindow_sumQty);// 总计商品个数
                    TextView allAmountTv = (TextView) popView.findViewById(R.id.popWindow_allAmount);// 合计金额（元）

                    // Each count and amount is set from the bean's fields. The texts are shown as
                    // the server sent them, with no number formatting.
                    skuNumTv.setText(bean.skuNum);// SKU种类数
                    checkSkuNumTv.setText(bean.checkSkuNum);// 已复核SKU数
                    sumPQtyTv.setText(bean.sumPQty);// 总计件数
                    sumCQtyTv.setText(bean.sumCQty);// 总计箱数
                    sumQtyTv.setText(bean.sumQty);// 总计商品个数
                    allAmountTv.setText(bean.allAmount);// 合计金额（元）
                } else {
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorData) {
                // Network failures show the same generic message as a failed flag with no error
                // detail.
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on return to the screen, since onPause unregisters. The guard avoids a
        // duplicate registration on the first resume after initData.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused means Bluetooth scan and connect events are not delivered to
        // this screen while it is in the background.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
