/*
 * Runs a transfer-acceptance screen. The user types or scans a business number, then starts
 * acceptance, fetches acceptance details, or submits an audit for it. Each action reads the
 * upper-cased number and the stored user name, posts them as "busiNo" and "account" to a server
 * endpoint, and parses the JSON reply with Gson. One popup view serves both the start and the
 * details replies, and which of its sections is visible tells the confirm button whether to open
 * AllotAcceptanceInfoActivity. Scan results come from the camera scanner through onActivityResult
 * or from a Bluetooth scanner through EventBus, and both fill the same input field.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
 * 调拨验收
 * 
 */
public class AllotAcceptanceActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText busiNumEt;         // 业务单号编辑框
    private ImageView clearBtn;         // 清空按钮
    private Context     context;
    /**
     * Shared Bluetooth helper, used here only to record whether a scanner is connected when a
     * connection event arrives.
     */
    private BTUtils     btUtils;
    private LoadingDialog loadingDialog; // 加载
    private SharePreferencesUtils sharePreferencesUtils;            // SharePreferences文件操作实例
    
    /**
     * A single inflated layout reused by both popups; its confirm section is visible after a start
     * reply and hidden after a details reply.
     */
    private View   popView;             // PopWindow显示的view
    /**
     * Sized MATCH_PARENT in both directions, so the popup covers the whole screen and the root
     * view's click listener is how a tap outside the content closes it.
     */
    private PopupWindow mPopupWindow;   // 弹出确认框
    
    @Override
    protected void initView() {
        // The layout must be set before initData, because initData looks up views from it with
        // $().
        setContentView(R.layout.activity_acceptance_status);
        initTitleBar("rf");
        setMidTxt("调拨验收");

        initData();
        initListener();
    }

    private void initData() {
        context = this;
        // Source of the stored user name that every request sends as "account".
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        loadingDialog = createLoadingDialog(context, "loading...");
        
        busiNumEt = $(R.id.accept_busiNum);   
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);   // 清除按钮

        // Inflated with a null parent because the view is hosted by the PopupWindow, not by the
        // activity's own view tree.
        popView = getLayoutInflater().inflate(R.layout.common_acceptance_popwindow, null);
        mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // EventBus is also registered here, so onResume's isRegistered check stops a second
        // registration on the first resume.
        btUtils = BTUtils.getInstance();
        // 注册事件总线
        EventBus.getDefault().register(this);
    }

    /**
     * Must run after initData, since clearBtn and popView are created there; every listener is
     * this activity, so all clicks go through onClick.
     */
    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.accept_scanIv).setOnClickListener(this);
        $(R.id.accept_confirmTv).setOnClickListener(this);
        $(R.id.accept_checkTv).setOnClickListener(this);
        $(R.id.accept_gainInfoTv).setOnClickListener(this);

        // The popup's views are outside the activity layout, so their listeners are attached
        // through popView rather than $().
        popView.findViewById(R.id.popWindow_confirmTv).setOnClickListener(this);
        popView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(final View view) {
        // Read on every click, even for buttons that ignore it, and upper-cased, so an entry of
        // "abc123" is sent as "ABC123".
        final String busiNum = busiNumEt.getText().toString().toUpperCase();
        final String account = sharePreferencesUtils.getStringValue(AllotAcceptanceActivity.this,Constants.SPSaveKey.USERNAME_KEY);
        switch (view.getId()) {
        case R.id.title_rightBtn:       // 清除调拨单号
            busiNumEt.setText("");
            break;
        case R.id.accept_scanIv:        // 扫码
            // Request code 6 must match the check in onActivityResult; if they differ, the scanned
            // text is never written back.
            startActivityForResult(new Intent(context, MipcaActivityCapture.class), 6);
            break;
        case R.id.accept_confirmTv:     // 开始验收
            // An empty number stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(busiNum)) {   // 校验单号是否为空
                ToastUtils.show(AllotAcceptanceActivity.this, "请输入单号");
                return;
            }
            StartAllotAcceptByBusiNum(busiNum, account, view);   // 开始验收
            break;
        case R.id.accept_checkTv:       // 审核
            if (TextUtils.isEmpty(busiNum)) {   // 校验单号是否为空
                ToastUtils.show(AllotAcceptanceActivity.this, "请输入单号");
                return;
            }
            // The audit is not sent yet; the method first asks for confirmation in a dialog.
            CheckAllotAcceptByBusiNum(busiNum, account);    // 审核
            break;
        case R.id.accept_gainInfoTv:     // 获取验收信息
            if (TextUtils.isEmpty(busiNum)) {   // 校验单号是否为空
                ToastUtils.show(AllotAcceptanceActivity.this, "请输入单号");
                return;
            }
            GainInfoAllotByBusiNum(busiNum, account, view);     // 获取验收信息
            break;
        case R.id.popWindow_confirmTv:   // 确定按钮

            // 因为获取验收信息弹出框与开始验收弹出框共用，所以此段代码是针对开始验收而设置的
            if (popView.findViewById(R.id.confirmWindow).getVisibility() == View.VISIBLE) {
                // The confirm section is visible only after a successful start reply, so only then
                // does this open the detail screen with the current upper-cased number; after a
                // details reply it is GONE and the button just closes the popup.
                Intent intent = new Intent(AllotAcceptanceActivity.this, AllotAcceptanceInfoActivity.class);
                intent.putExtra("busiNo", busiNum);
                startActivity(intent);  // 跳转到 AllotAcceptanceInfoActivity
            }
            // 继续执行下方关闭弹出框
        case R.id.common_acceptance_popWindow:   // 点击弹出框外面关闭
            // Reached both by a direct tap outside the content and by fall-through from the
            // confirm case, so every confirm tap also closes the popup.
            mPopupWindow.dismiss();
            break;

        default:
            break;
        }
    }
    
    
     /**
     * 订阅事件后的执行方法
     * 
     * @param scanResultBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean scanResultBean) {
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // ThreadMode.MAIN delivers events on the UI thread, so setting the field here is allowed;
        // resultType separates scan data from connection status.
        if (scanResultBean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) { 
            LogUtils.i("蓝牙设备扫码回调：" + scanResultBean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + scanResultBean.result);
            // 将扫码结果赋值到输入框内
            busiNumEt.setText(scanResultBean.result);
        } else if (scanResultBean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {      // 蓝牙连接
            LogUtils.i("蓝牙设备连接回调：" + scanResultBean.resultCode);
            // Connection codes other than 1000 and 1001 change nothing, leaving the stored
            // connection state and the screen as they were.
            if (scanResultBean.resultCode == 1000) {    // 连接成功
                ToastUtils.show(context, "设备连接成功"); // 提示连接成功
                btUtils.setConnectDevices(true);        // 设置状态为已连接
            } else if (scanResultBean.resultCode == 1001) {     // 连接失败，重新选择设备
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");                            // 提示连接失败
                btUtils.setConnectDevices(false);   // 设置状态为未连接
            }
        }
    }

    /**
     * 扫码返回后，将结果填入输入框
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished scan from the request-code-6 launch counts; a cancelled scan leaves the
        // field untouched.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The scanner returns its text in the "result" extra of the returned intent.
            busiNumEt.setText(bundle.getString("result"));
            // 将光标定位到最后
            busiNumEt.setSelection(busiNumEt.getText().length());
        }
    }

    /**
     * 开始调拨验收
     * @param busiNum      业务号
     * @param account      用户名
     */
    private void StartAllotAcceptByBusiNum(String busiNum, String account, final View view) {
        // Shown before the post and dismissed in both callbacks, so the dialog is never left open
        // after a reply or a network error.
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        // The same two keys are used by all three requests in this class.
        map.put("busiNo", busiNum);
        map.put("account", account);

        // 向服务器发请求
        RequestInternet.requestPost(Constants.RequestUrl.ALLOT_ACCEPTANCE_START_URL, map, new OnResponseListener() {

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("调拨验收-开始调拨验收：" + response);

                // 解析Json数据，返回值AcceptanceGainInfoBean
                Type type = new TypeToken<AcceptanceGainInfoBean>() {
                }.getType();
                Gson gson = new Gson();
                AcceptanceGainInfoBean bean = gson.fromJson(response, type);
                // The reply counts as successful only when flag equals "Y"; any other value shows
                // the error branch.
                if (TextUtils.equals(bean.flag, "Y")) { // 成功
                    
                    // 设置弹出框内布局
                    mPopupWindow.showAsDropDown($(R.id.title));
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // The start reply shows the confirm section and hides both detail sections,
                    // which makes the popup's confirm button open the info screen later.
                    popView.findViewById(R.id.confirmWindow).setVisibility(View.VISIBLE);
                    popView.findViewById(R.id.gainInfoWindow_SKU).setVisibility(View.GONE);
                    popView.findViewById(R.id.gainInfoWindow_layout).setVisibility(View.GONE);
                    
                    // 控件初始化
                    TextView skuNumberTv = (TextView)popView.findViewById(R.id.popWindow_skuNumber);
                    // These fields live inside popView, so they are looked up there and are
                    // refilled on every successful start reply.
                    TextView transTypeTv = (TextView)popView.findViewById(R.id.popWindow_transType);
                    TextView transOutTv = (TextView)popView.findViewById(R.id.popWindow_transOut);
                    TextView transInTv = (TextView)popView.findViewById(R.id.popWindow_transIn);
                    
                    // 对控件赋值
                    skuNumberTv.setText(bean.skuNumber);
                    transTypeTv.setText(bean.transType);
                    transOutTv.setText(bean.transOut);
                    transInTv.setText(bean.transIn);
                    
                    
                } else {
                    // Shows the server's error message when the reply carries one, otherwise a
                    // generic request-error toast.
                    ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
                }

            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                // On a network failure the popup is not shown, and the input stays as it was, so
                // the user can tap again.
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    /**
     * 审核调拨验收
     * @param busiNum      业务号
     * @param account      用户名
     */
    private void CheckAllotAcceptByBusiNum(final String busiNum, final String account) {
        // Cancelling the dialog does nothing, and no request is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认审核？");
        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog and request start only after the positive button is pressed.
                loadingDialog.show();   // 显示加载框
                Map<String, String> map = new HashMap<String, String>();
                map.put("busiNo", busiNum);
                map.put("account", account);
                // 发送服务器请求
                RequestInternet.requestPost(Constants.RequestUrl.ALLOT_ACCEPTANCE_CHECK_URL, map, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();    // 隐藏加载框
                        LogUtils.i("调拨验收-审核：" + response);
                        // 解析Json数据，返回值BaseBean
                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean bean = gson.fromJson(response, type);
                        // Unlike the other two replies, this one checks for a null bean before
                        // reading flag, and on success clears the field so the next action starts
                        // from empty.
                        if (bean != null && TextUtils.equals(bean.flag, "Y")) { // 成功，提示并清空输入框
                            ToastUtils.show(context, "审核成功");
                            busiNumEt.setText("");
                        } else {                                //失败，提示错误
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
        // 创建生成提示框对象
        AlertDialog alertDialog = builder.create();
        alertDialog.show();     // 弹出提示框
    }


    /**
     * 获取验收信息
     * @param busiNum      业务号
     * @param account      用户名
     */
    private void GainInfoAllotByBusiNum(String busiNum, String account, final View view) {
        // Unlike the other two requests, no loading dialog is shown here, so onError only needs to
        // toast.
        Map<String, String> map = new HashMap<String, String>();
        map.put("busiNo", busiNum);
        map.put("account", account);
        // 向服务器请求数据
        RequestInternet.requestPost(Constants.RequestUrl.ALLOT_ACCEPTANCE_GAININFO_URL, map, new OnResponseListener() {

            @Override
            public void onSuccess(String response) {
                LogUtils.i("调拨验收-获取验收信息" + response);
                // 解析Json数据，返回值AcceptanceGainInfoBean
                Type type = new TypeToken<AcceptanceGainInfoBean>() {
                }.getType();
                Gson gson = new Gson();
                AcceptanceGainInfoBean bean = gson.fromJson(response, type);
                if (TextUtils.equals(bean.flag, "Y")) { // 成功
                    
                    // 设置弹出框内布局
                    mPopupWindow.showAsDropDown($(R.id.title));
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // This is the reverse of the start layout: hiding the confirm section means
                    // the popup's confirm button only closes it.
                    popView.findViewById(R.id.confirmWindow).setVisibility(View.GONE);
                    popView.findViewById(R.id.gainInfoWindow_SKU).setVisibility(View.VISIBLE);
                    popView.findViewById(R.id.gainInfoWindow_layout).setVisibility(View.VISIBLE);
                    
                    // 控件对象
                    TextView skuNumTv = (TextView)popView.findViewById(R.id.popWindow_skuNum);
                    // Each value is copied as text straight from the bean into its popup field.
                    TextView checkSkuNumTv = (TextView)popView.findViewById(R.id.popWindow_checkSkuNum);
                    TextView sumPQtyTv = (TextView)popView.findViewById(R.id.popWindow_sumPQty);
                    TextView sumCQtyTv = (TextView)popView.findViewById(R.id.popWindow_sumCQty);
                    TextView sumQtyTv = (TextView)popView.findViewById(R.id.popWindow_sumQty);
                    TextView allAmountTv = (TextView)popView.findViewById(R.id.popWindow_allAmount);
                    
                    // 对控件赋值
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
            public void onError(String error) {
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // 反注册事件总线
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    
}
