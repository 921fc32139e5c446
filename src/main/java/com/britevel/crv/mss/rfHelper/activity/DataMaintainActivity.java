/*
 * Checks a shelf code and a goods code against server endpoints, then lets the user add, update or
 * delete that goods' facing record on the shelf: layer, total layers, facing count, depth and
 * label size. Codes come from typing and pressing Enter, from the camera scan activity's result,
 * or from a Bluetooth scanner whose events arrive through EventBus, and every one of these paths
 * starts with CheckRackCode. A passing check can go on to QueryGoodInfo, which fills the form and
 * turns on action buttons according to the server's optType. When an action button started the
 * chain, QueryGoodInfo goes on to AddAndUpdateGoodInfo. The fields categoryID, optType and
 * myOptType and the ifAdd/ifDelete/ifUpdate flags carry state between these steps, and
 * setShowingData(null, ...) resets all of them.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DataMaintainGoodBean;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.bt.OnSelectedDeviceListener;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;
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
 * 排面资料维护
 */
public class DataMaintainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to the camera scan activity; onActivityResult uses them to pick whether
     * the result fills the shelf field or the goods field.
     */
    private final int REQUEST_RACKCODE = 6;
    private final int REQUEST_GOODCODE = 7;
    private Context context;
    private SharePreferencesUtils sharePreferencesUtils;
    private String account;
    private LoadingDialog loadingDialog;
    private LoadingDialog btConnectingLoadingDialog;
    private ImageView scanBtn;
    private ImageView clearBtn;
    private BTUtils btUtils;
    private ChoiceBTDevicesDialog choiceBTDevicesDialog;

    private EditText rackCodeEt;
    private EditText goodCodeEt;
    private TextView goodNameTv;
    private TextView statusTv;
    private EditText layerNumEt;
    private EditText totalLayerNumEt;
    private EditText surfaceNumEt;
    private EditText deepEt;
    private EditText reportTypeEt;
    /**
     * Taken from the last goods query response and sent back unchanged in the add/update/delete
     * request; setShowingData(null, ...) sets it to empty.
     */
    private String categoryID;
    /**
     * The operation the server allows for the queried goods: "A" turns on only the add button, and
     * "U" turns on update and delete.
     */
    private String optType;
    /**
     * The operation actually sent. AddAndUpdateGoodInfo sets it from the flags, and its success
     * callback reads it again to pick the toast message.
     */
    private String myOptType;
    private Button addBtn;
    private Button updateBtn;
    private Button deleteBtn;

    /**
     * Set by the fall-through in onClick and read in the order add, delete, update by
     * AddAndUpdateGoodInfo, so the first flag that is true decides the operation.
     */
    private boolean ifAdd;
    private boolean ifDelete;
    private boolean ifUpdate;

    @Override
    protected void initView() {
        // The layout must be set before initData looks up views with $().
        setContentView(R.layout.activity_data_maintain);
        initData();
        initListener();
    }

    private void initData() {
        initTitleBar("rf");
        setMidTxt("排面资料维护");
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        scanBtn = $(R.id.title_leftBtn);
        scanBtn.setImageResource(R.drawable.title_scan_ic);

        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);

        rackCodeEt = $(R.id.dataMaintain_rackCodeEt);
        goodCodeEt = $(R.id.dataMaintain_goodCodeEt);
        goodNameTv = $(R.id.dataMaintain_goodNameTv);
        statusTv = $(R.id.dataMaintain_statusTv);
        layerNumEt = $(R.id.dataMaintain_layerNumEt);
        totalLayerNumEt = $(R.id.dataMaintain_totalLayerNumEt);
        surfaceNumEt = $(R.id.dataMaintain_surfaceNumEt);
        deepEt = $(R.id.dataMaintain_deepEt);
        reportTypeEt = $(R.id.dataMaintain_reportTypeEt);
        addBtn = $(R.id.dataMaintain_addBtn);
        updateBtn = $(R.id.dataMaintain_updateBtn);
        deleteBtn = $(R.id.dataMaintain_deleteBtn);

        // The action buttons stay disabled until a goods query returns an optType that enables
        // them.
        addBtn.setEnabled(false);
        updateBtn.setEnabled(false);
        deleteBtn.setEnabled(false);

        // Puts the cursor after any text the layout preloads into these fields.
        layerNumEt.setSelection(layerNumEt.getText().toString().length());
        reportTypeEt.setSelection(reportTypeEt.getText().toString().length());
        deepEt.setSelection(deepEt.getText().toString().length());
        surfaceNumEt.setSelection(surfaceNumEt.getText().toString().length());
        totalLayerNumEt.setSelection(totalLayerNumEt.getText().toString().length());

        btUtils = BTUtils.getInstance();
        btUtils.setSmartLink(true);
        loadingDialog = createLoadingDialog(this, "loading...");
        btConnectingLoadingDialog = createLoadingDialog(this, "正在连接蓝牙设备……");
        // Cancelling the "connecting" dialog also stops the pending Bluetooth connection attempt.
        btConnectingLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopConnect();
            }
        });
        // Hands the connecting dialog to the shared BTUtils; onScanResult dismisses it when a
        // connect result event arrives.
        btUtils.setLoadingDialog(btConnectingLoadingDialog);

        // Registering here lets onScanResult receive scanner and connection events. onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);//Eventbus注册
        // The Bluetooth scanner is used only when the preference is on; otherwise the title scan
        // button is hidden, and INVISIBLE keeps its layout space.
        if (sharePreferencesUtils.getBooleanValue(context, Constants.IFUSEBT, false)) {
            scanBtn.setVisibility(View.VISIBLE);
            initBTDevices();
        } else {
            scanBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        $(R.id.dataMaintain_rack_scanIv).setOnClickListener(this);
        $(R.id.dataMaintain_good_scanIv).setOnClickListener(this);
        $(R.id.dataMaintain_rack_queryIv).setOnClickListener(this);
        $(R.id.dataMaintain_good_queryIv).setOnClickListener(this);
        addBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch so every branch validates the same shelf code text.
        String rackCode = rackCodeEt.getText().toString();
        // Cleared on every click so that flags from an earlier button press cannot change the
        // operation chosen later.
        ifAdd = ifDelete = ifUpdate = false;
        switch (v.getId()) {
            // The missing breaks are what build the flags. Add sets all three flags, delete sets
            // ifDelete and ifUpdate, and update sets only ifUpdate. The A, D, U check order in
            // AddAndUpdateGoodInfo then picks "A", "D" or "U" for the button pressed.
            case R.id.dataMaintain_addBtn:
                ifAdd = true;
            case R.id.dataMaintain_deleteBtn:
                ifDelete = true;
            case R.id.dataMaintain_updateBtn:
                ifUpdate = true;
                String layerNum = layerNumEt.getText().toString();
                String totalLayerNum = totalLayerNumEt.getText().toString();
                String surfaceNum = surfaceNumEt.getText().toString();
                String deep = deepEt.getText().toString();
                String reportType = reportTypeEt.getText().toString();

                // Both codes are required for any of the three actions; an empty field stops the
                // click with a toast.
                if (TextUtils.isEmpty(rackCode)) {
                    ToastUtils.show(context, "请输入货架编码");
                    return;
                }
                if (TextUtils.isEmpty(goodCodeEt.getText().toString())) {
                    ToastUtils.show(context, "请输入商品编码");
                    return;
                }
                // The numeric fields are checked only while add or update is enabled. Each rejects
                // empty text and the literal text "0".
                if (addBtn.isEnabled() || updateBtn.isEnabled()) {
                    if (TextUtils.isEmpty(layerNum) || TextUtils.equals(layerNum, "0")) {
                        ToastUtils.show(context, "第几层必须是大于0的整数哦");
                        return;
                    }
                    if (TextUtils.isEmpty(totalLayerNum) || TextUtils.equals(totalLayerNum, "0")) {
                        ToastUtils.show(context, "陈列层数必须是大于0的整数哦");
                        return;
                    }
                    if (TextUtils.isEmpty(surfaceNum) || TextUtils.equals(surfaceNum, "0")) {
                        ToastUtils.show(context, "排面数量必须是大于0的整数哦");
                        return;
                    }
                    if (TextUtils.isEmpty(deep) || TextUtils.equals(deep, "0")) {
                        ToastUtils.show(context, "深必须是大于0的整数哦");
                        return;
                    }
                    // The label size must be exactly "0", "1" or "2"; any other value, such as
                    // "3", clears the field before the toast is shown.
                    if (TextUtils.isEmpty(reportType) || (!TextUtils.equals(reportType, "0") && !TextUtils.equals(reportType, "1") && !TextUtils.equals(reportType, "2"))) {
                        reportTypeEt.setText("");
                        ToastUtils.show(context, "价签尺寸只能是0,1,2哦");
                        return;
                    }
                }
                // Checks the shelf again and queries the goods with ifAddUpdate set, so the
                // submission uses a fresh categoryID and optType.
                CheckRackCode(rackCode, true, true);
                break;
            case R.id.dataMaintain_good_queryIv:
                if (TextUtils.isEmpty(rackCode)) {
                    ToastUtils.show(context, "请输入货架编码");
                    return;
                }
                if (TextUtils.isEmpty(goodCodeEt.getText().toString())) {
                    ToastUtils.show(context, "请输入商品编码");
                    return;
                }
                // Query only: on success the form is filled with the server's stored numbers, and
                // nothing is submitted.
                CheckRackCode(rackCode, true, false);
                break;
            case R.id.dataMaintain_good_scanIv:
                // Opens the camera scanner; onActivityResult receives the code under
                // REQUEST_GOODCODE.
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), REQUEST_GOODCODE);
                break;
            case R.id.dataMaintain_rack_queryIv:
                if (!TextUtils.isEmpty(rackCode)) {
                    CheckRackCode(rackCode, false, false);
                } else {
                    ToastUtils.show(context, "请输入货架编码");
                }
                break;
            case R.id.dataMaintain_rack_scanIv:
                startActivityForResult(new Intent(context, MipcaActivityCapture.class), REQUEST_RACKCODE);
                break;
            case R.id.title_leftBtn:
                // Lets the user pick a Bluetooth scanner by hand. The button is visible only when
                // Bluetooth use is on, and only then is choiceBTDevicesDialog created.
                btUtils.showChoiceDevicesDialog(context, choiceBTDevicesDialog);
                break;
            case R.id.title_rightBtn:
                // Clears the whole form, including the shelf code, and puts focus back on the
                // shelf field.
                setShowingData(null, false, true);
                break;
        }
    }

    //检查货架编码
    private void CheckRackCode(final String rackCode, final boolean ifQueryInfo, final boolean ifAddUpdate) {
        // Sends the shelf code to the check endpoint. On success, ifQueryInfo chains to
        // QueryGoodInfo and passes ifAddUpdate through, or else only a confirmation toast is
        // shown. The goods code is read from the field when the response arrives, not when the
        // call is made.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("shelfID", rackCode);
        RequestInternet.requestPost(Constants.RequestUrl.DATAMAINTAIN_CHECKRACKCODE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(final String response) {
                loadingDialog.dismiss();
                LogUtils.i("排面资料维护-检查货架编码：" + response);
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean baseBean = new Gson().fromJson(response, type);
                // A response counts as success only when it parses and flag is "Y". Otherwise the
                // server's error message is shown if present, or a generic request error.
                if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")) {
                    if (ifQueryInfo) {
                        QueryGoodInfo(rackCode, goodCodeEt.getText().toString(), ifAddUpdate);
                    } else {
                        ToastUtils.show(context, "货架编码正确");
                    }
                } else {
                    ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorString) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    //查询商品资料
    private void QueryGoodInfo(final String rackCode, final String goodCode, final boolean ifAddUpdate) {
        // Fetches the goods' stored record for this shelf. On success it fills the form through
        // setShowingData; when ifAddUpdate is set, it then submits the change.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("shelfID", rackCode);
        map.put("goodId", goodCode);
        RequestInternet.requestPost(Constants.RequestUrl.DATAMAINTAIN_QUERYINFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(final String response) {
                loadingDialog.dismiss();
                LogUtils.i("排面资料维护-查询商品资料：" + response);
                Type type = new TypeToken<DataMaintainGoodBean>() {
                }.getType();
                DataMaintainGoodBean dataMaintainGoodBean = new Gson().fromJson(response, type);
                if (dataMaintainGoodBean != null && TextUtils.equals(dataMaintainGoodBean.flag, "Y")) {
                    // In the submit path, ifQueryGood is false, so the numbers the user typed are
                    // kept while categoryID, optType and the button states are refreshed before
                    // AddAndUpdateGoodInfo reads them.
                    if (ifAddUpdate) {
                        setShowingData(dataMaintainGoodBean, false, true);
                        AddAndUpdateGoodInfo(rackCode, goodCode);
                    } else {
                        setShowingData(dataMaintainGoodBean, true, true);
                    }
                } else {
                    ToastUtils.show(context, dataMaintainGoodBean != null && dataMaintainGoodBean.error != null
                            ? dataMaintainGoodBean.error.message : "请求错误");
                }
                // Runs after success and after failure alike: 100 ms later, focus moves to the
                // layer field with the cursor at the end of its text.
                goodCodeEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layerNumEt.requestFocus();
                        layerNumEt.setSelection(layerNumEt.getText().toString().length());
                    }
                }, 100);
            }

            @Override
            public void onError(String errorString) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    //增加/修改/删除排面商品
    private void AddAndUpdateGoodInfo(final String rackCode, final String goodCode) {
        // Sends the account, both codes, categoryID, the chosen operation and the five numeric
        // fields as they now read.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("shelfID", rackCode);
        map.put("goodsId", goodCode);
        map.put("categoryID", categoryID);
        // For example, the delete button sets ifDelete and ifUpdate, the add branch is skipped,
        // ifDelete matches, and "D" is sent.
        if (ifAdd) {
            myOptType = "A";
        } else if (ifDelete) {
            myOptType = "D";
        } else if (ifUpdate) {
            myOptType = "U";
        }
        // If no flag is set, myOptType keeps its earlier value. This method is reached only
        // through the action-button path in onClick, which always sets at least ifUpdate.
        map.put("optType", myOptType);
        map.put("layerNum", layerNumEt.getText().toString());
        map.put("layerTotalQty", totalLayerNumEt.getText().toString());
        map.put("surfaceQty", surfaceNumEt.getText().toString());
        map.put("shelfDeep", deepEt.getText().toString());
        map.put("reporttype", reportTypeEt.getText().toString());
        RequestInternet.requestPost(Constants.RequestUrl.DATAMAINTAIN_ADDUPDATEINFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(final String response) {
                loadingDialog.dismiss();
                LogUtils.i("排面资料维护-增加/修改商品资料：" + response);
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean baseBean = new Gson().fromJson(response, type);
                // On success, each operation resets the form but keeps the shelf code, so the next
                // goods on the same shelf can be entered right away.
                if (baseBean != null && TextUtils.equals(baseBean.flag, "Y")) {
                    if (TextUtils.equals(myOptType, "A")) {
                        ToastUtils.show(context, "新增商品成功");
                        setShowingData(null, false, false);
                    } else if (TextUtils.equals(myOptType, "U")) {
                        ToastUtils.show(context, "修改商品成功");
                        setShowingData(null, false, false);
                    } else if (TextUtils.equals(myOptType, "D")) {
                        ToastUtils.show(context, "删除商品成功");
                        setShowingData(null, false, false);
                    }
                } else {
                    // A failed submit leaves the form as it is, so the user can correct it and
                    // press the button again.
                    ToastUtils.show(context, baseBean != null && baseBean.error != null ? baseBean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errorString) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    private void initBTDevices() {
        // The device picker connects to whichever device name the user selects; cancelling the
        // picker stops device discovery.
        choiceBTDevicesDialog = new ChoiceBTDevicesDialog(this);
        choiceBTDevicesDialog.setOnSelectedDeviceListener(new OnSelectedDeviceListener() {
            @Override
            public void onSelectedDevice(String deviceName, int deviceIndex) {
                LogUtils.i("选择了设备：" + deviceName);
                btUtils.connectBTDevice(context, deviceName);
            }
        });
        choiceBTDevicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btUtils.stopFindDevices(context);
            }
        });
        // When no device is connected, it reconnects to the saved paired device name if there is
        // one, or else shows the picker. When a device is already connected, it only registers the
        // scan receiver.
        if (!btUtils.isConnectDevices()) {
            String stringValue = SharePreferencesUtils.getInstance().getStringValue(this, Constants.PAIRED_DEVICE_KEY);
            if (!TextUtils.isEmpty(stringValue)) {
                btUtils.connectBTDevice(context, stringValue);
            } else {
                btUtils.showChoiceDevicesDialog(this, choiceBTDevicesDialog);
            }
        } else {
            btUtils.registerScanReceiver(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onScanResult(final ScanResultBean bean) {
        // Called through EventBus, not directly; the Subscribe annotation runs it on the main
        // thread, so views can be changed here.
        LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
        // Scan events fill whichever code field has focus. A shelf scan also triggers a check of
        // the shelf code.
        if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
            LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
            LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
            if (!TextUtils.isEmpty(bean.result)) {
                if (rackCodeEt.isFocused()) {
                    rackCodeEt.setText(bean.result);
                    CheckRackCode(bean.result, false, false);
                } else if (goodCodeEt.isFocused()) {
                    goodCodeEt.setText(bean.result);
                }
                // Applied to the goods field no matter which field received the scan.
                goodCodeEt.setSelection(goodCodeEt.getText().toString().length());
                // Once both codes are filled, the goods query runs. After a shelf scan with a
                // goods code already entered, this is a second request after the shelf-only check
                // above.
                if (!TextUtils.isEmpty(rackCodeEt.getText().toString()) && !TextUtils.isEmpty(goodCodeEt.getText().toString())) {
                    CheckRackCode(rackCodeEt.getText().toString(), true, false);
                }
            }
        } else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
            LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
            // Code 1000 is handled as a successful connection and 1001 as a failure. Each
            // dismisses the connecting dialog; any other code leaves it open.
            if (bean.resultCode == 1000) {
                ToastUtils.show(context, "设备连接成功");
                btUtils.setConnectDevices(true);
                btConnectingLoadingDialog.dismiss();
            } else if (bean.resultCode == 1001) {
                ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
                btUtils.setConnectDevices(false);
                btConnectingLoadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful scans are used; the code is read from the "result" extra of the returned
        // intent.
        if (resultCode == RESULT_OK) {
            String resultString = data.getExtras().getString("result");
            switch (requestCode) {
                case REQUEST_RACKCODE:
                    // After a shelf scan, focus moves to the shelf field and the shelf is checked
                    // at once.
                    rackCodeEt.setText(resultString);
                    rackCodeEt.requestFocus();
                    rackCodeEt.setSelection(resultString.length());
                    CheckRackCode(resultString, false, false);
                    break;
                case REQUEST_GOODCODE:
                    goodCodeEt.setText(resultString);
                    goodCodeEt.requestFocus();
                    goodCodeEt.setSelection(resultString.length());
                    break;
            }
            // Runs after either scan: once both fields hold text, it queries the goods just as a
            // Bluetooth scan does.
            if (!TextUtils.isEmpty(rackCodeEt.getText().toString()) && !TextUtils.isEmpty(goodCodeEt.getText().toString())) {
                CheckRackCode(rackCodeEt.getText().toString(), true, false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on every Enter event that is not a key release, so each key press is handled once,
        // on the down action.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_UP) {
            // Enter in a code field submits it: the shelf field runs a shelf-only check, and the
            // goods field runs the goods query once the shelf code is also present.
            if (rackCodeEt.isFocused() && !TextUtils.isEmpty(rackCodeEt.getText().toString())) {
                CheckRackCode(rackCodeEt.getText().toString(), false, false);
            } else if (goodCodeEt.isFocused() && !TextUtils.isEmpty(goodCodeEt.getText().toString())) {
                if (!TextUtils.isEmpty(rackCodeEt.getText().toString()) && !TextUtils.isEmpty(goodCodeEt.getText().toString())) {
                    CheckRackCode(rackCodeEt.getText().toString(), true, false);
                }
            } else if (deepEt.isFocused()) {
                deepEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportTypeEt.requestFocus();
                    }
                }, 100);
            } else if (surfaceNumEt.isFocused()) {
                surfaceNumEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deepEt.requestFocus();
                    }
                }, 100);
            } else if (totalLayerNumEt.isFocused()) {
                totalLayerNumEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        surfaceNumEt.requestFocus();
                    }
                }, 100);
            } else if (layerNumEt.isFocused()) {
                layerNumEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        totalLayerNumEt.requestFocus();
                    }
                }, 100);
            }
        }
        // The event still goes to the default handling whether or not it was acted on above.
        return super.dispatchKeyEvent(event);
    }

    /**
     * A null bean resets the form, and ifClearRackCode decides whether the shelf code is kept. A
     * non-null bean shows the server record; ifQueryGood decides whether the five numeric fields
     * are overwritten, and ifClearRackCode is ignored.
     */
    private void setShowingData(final DataMaintainGoodBean dataMaintainGoodBean, boolean ifQueryGood, boolean ifClearRackCode) {
        if (dataMaintainGoodBean == null) {
            if (ifClearRackCode) {
                rackCodeEt.setText("");
            }
            goodCodeEt.setText("");
            goodNameTv.setText("");
            statusTv.setText("");
            layerNumEt.setText("");
            totalLayerNumEt.setText("");
            surfaceNumEt.setText("");
            deepEt.setText("");
            reportTypeEt.setText("");
            // Clearing these, along with the flags below, means no stale categoryID or operation
            // can reach the next submission.
            categoryID = "";
            optType = "";
            myOptType = "";

            ifAdd = false;
            ifUpdate = false;
            ifDelete = false;

            // All three buttons are disabled and given the unclickable background until a new
            // query returns an optType.
            addBtn.setEnabled(false);
            addBtn.setBackgroundResource(R.drawable.acceptance_corner_unclickable_btn);
            updateBtn.setEnabled(false);
            updateBtn.setBackgroundResource(R.drawable.acceptance_corner_unclickable_btn);
            deleteBtn.setEnabled(false);
            deleteBtn.setBackgroundResource(R.drawable.acceptance_corner_unclickable_btn);
            rackCodeEt.requestFocus();
        } else {
            if (goodCodeEt.getText().toString().contains("_") && !TextUtils.isEmpty(dataMaintainGoodBean.barcode)) {
                goodCodeEt.setText(dataMaintainGoodBean.barcode);
            }
            // The goods field ends up showing the server's goodId, whatever code was typed or
            // scanned.
            goodCodeEt.setText(dataMaintainGoodBean.goodId);
            goodNameTv.setText(dataMaintainGoodBean.goodName);
            statusTv.setText(dataMaintainGoodBean.goodStatus);
            // Stored for AddAndUpdateGoodInfo, which sends categoryID back with the request.
            categoryID = dataMaintainGoodBean.categoryID;
            optType = dataMaintainGoodBean.optType;

            // Only pure queries load the server's numbers; the submit path keeps what the user
            // typed.
            if (ifQueryGood) {
                layerNumEt.setText(dataMaintainGoodBean.layerNum);
                totalLayerNumEt.setText(dataMaintainGoodBean.layerTotalQty);
                surfaceNumEt.setText(dataMaintainGoodBean.surfaceQty);
                deepEt.setText(dataMaintainGoodBean.shelfDeep);
                reportTypeEt.setText(dataMaintainGoodBean.reporttype);
            }

            // "A" means the goods has no record on this shelf yet, so only add is offered; "U"
            // offers update and delete. Any other optType leaves the buttons as they were.
            if (TextUtils.equals("A", dataMaintainGoodBean.optType)) {
                addBtn.setEnabled(true);
                addBtn.setBackgroundResource(R.drawable.acceptance_corner_btn);
                updateBtn.setEnabled(false);
                updateBtn.setBackgroundResource(R.drawable.acceptance_corner_unclickable_btn);
                deleteBtn.setEnabled(false);
                deleteBtn.setBackgroundResource(R.drawable.acceptance_corner_unclickable_btn);
            } else if (TextUtils.equals("U", dataMaintainGoodBean.optType)) {
                addBtn.setEnabled(false);
                addBtn.setBackgroundResource(R.drawable.acceptance_corner_unclickable_btn);
                updateBtn.setEnabled(true);
                updateBtn.setBackgroundResource(R.drawable.acceptance_corner_btn);
                deleteBtn.setEnabled(true);
                deleteBtn.setBackgroundResource(R.drawable.acceptance_corner_btn);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so this destroyed activity stops receiving
        // scanner events.
        EventBus.getDefault().unregister(this);//Eventbus解除注册
        //取消注册
        btUtils.unRegisterScanReceiver(this);
        // Unregisters the scan receiver and marks it unregistered on the shared BTUtils.
        btUtils.setRegisterScan(false);
    }
}
