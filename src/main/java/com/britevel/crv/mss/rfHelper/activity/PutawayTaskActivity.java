/*
 * Entry screen for putaway work: the operator types, scans or picks a sheet number, then either
 * opens staff selection before printing or goes straight to box-label printing. onClick reads the
 * number field on every click and dispatches on the view id. Scanning and picking run as
 * activities for result with request codes 6 and 9, and onActivityResult writes what they return
 * into that same field. Two further methods send the number to plan-move start-check and audit
 * endpoints and act on the flag in the reply. The busiNoEt field is the state every path reads or
 * writes.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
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

/**
 * 上架任务
 */
public class PutawayTaskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in initData so callbacks and the dialog builder can reach the activity.
     */
    private Context context;
    /**
     * This private field hides the loading dialog inherited from BaseActivity, so every show and
     * dismiss here uses the dialog created in initData.
     */
    private LoadingDialog loadingDialog;
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * Read once in initData; a later change of the stored username is not seen until the screen is
     * created again.
     */
    private String account;

    private EditText busiNoEt;
    private ImageView clearBtn;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_putawaytask_layout);
        initTitleBar("rf");
        setMidTxt("上架作业");
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);
        loadingDialog = createLoadingDialog(this, "loading...");
        busiNoEt = $(R.id.planMove_busiNo);

        // The title bar's right button is reused as the clear control, made visible and given the
        // clear icon.
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);
    }

    private void initListener() {
        clearBtn.setOnClickListener(this);
        $(R.id.planMove_scanIv).setOnClickListener(this);
        $(R.id.printorder_tv).setOnClickListener(this);
        $(R.id.printorderno_Tv).setOnClickListener(this);
        $(R.id.selectsortorder_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The text is read before dispatching and not trimmed, so a number made only of spaces
        // passes the emptiness checks in the print methods.
        String busiNo = busiNoEt.getText().toString();
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_rightBtn:// 清除
                busiNoEt.setText("");
                break;
            case R.id.planMove_scanIv:// 扫描二维码
                intent.setClass(context, MipcaActivityCapture.class);
                // Request code 6 is matched in onActivityResult to put the scanned text into the
                // number field.
                startActivityForResult(intent, 6);
                break;
            case R.id.printorder_tv://打印单据
                this.printOrder(busiNo);
                break;
            case R.id.printorderno_Tv://打印箱签
                this.printOrderNo(busiNo);
                break;
            case R.id.selectsortorder_tv://选择分货单
                Intent intent1 = new Intent(this, PutAwayCommonListActivity.class);
                // Request code 9 is matched in onActivityResult to put the picked sheet number
                // into the field.
                startActivityForResult(intent1, 9);
                break;
            default:
                break;
        }
    }

    /**
     * 打印单据
     */
    private void printOrder(String busiNo) {
        // Only an empty string is rejected; any other text is passed on unchanged.
        if (TextUtils.isEmpty(busiNo)) {
            ToastUtils.show(PutawayTaskActivity.this, "请输入单号");
            return;
        }
        // No fhUserList extra is sent, so the staff screen opens in its editable mode.
        Intent intent = new Intent(this, PutawayEmployeeQueryActivity.class);
        intent.putExtra("sheetId", busiNo);
        startActivity(intent);
    }

    /**
     * 打印箱签
     */
    private void printOrderNo(String busiNo) {
        if (TextUtils.isEmpty(busiNo)) {
            ToastUtils.show(PutawayTaskActivity.this, "请输入单号");
            return;
        }
        // Skips staff selection and opens printing directly with the same endpoint the staff
        // screen passes after a successful confirm.
        Intent intent = new Intent(this, SortPrintActivity.class);
        intent.putExtra("printtempUrl", "/api/v1/dispatch/cargo/print");
        intent.putExtra("sheetId", busiNo);
        startActivity(intent);
    }


    /**
     * =========================================================
     * 开始校验单号
     *
     * @param busiNo 单号
     */
    private void StartConfirmBybusiNo(final String busiNo) {
        // Sends the number as orderNo with the account in a GET; the dialog is dismissed in both
        // callbacks.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", busiNo);
        map.put("account", account);
        RequestInternet.requestGet(Constants.RequestUrl.MOVE_PLANMOVE_START_URL, map,
                new OnResponseListener() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        LogUtils.i("计划移库-开始校验单号" + json);
                        Type jsonType = new TypeToken<BaseBean>() {
                        }.getType();
                        BaseBean baseBean = new Gson().fromJson(json, jsonType);
                        // TextUtils.equals also handles a null flag; "Y" opens
                        // PlanMoveInfoActivity with the number, any other value toasts the
                        // server's error message.
                        if (TextUtils.equals(baseBean.flag, "Y")) {
                            Intent intent = new Intent(context, PlanMoveInfoActivity.class);
                            intent.putExtra("busiNo", busiNo);
                            startActivity(intent);
                        } else {
                            ToastUtils.show(context, baseBean.error.message);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "请求错误");
                    }
                });
    }

    /**
     * =========================================================
     * 计划移库-审核
     *
     * @param busiNo 单号
     */
    private void CheckBybusiNo(final String busiNo) {
        // Uses the stored context so the builder targets this activity.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage("确认审核？");
        // 点击取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // Left empty because an AlertDialog button closes the dialog by itself; cancelling
            // sends nothing.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // 点击确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The audit request is sent only after the operator presses the confirm button.
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("orderNo", busiNo);
                map.put("account", account);
                RequestInternet.requestPost(Constants.RequestUrl.MOVE_PLANMOVE_CHECK_URL, map,
                        new OnResponseListener() {
                            @Override
                            public void onSuccess(String json) {
                                loadingDialog.dismiss();
                                LogUtils.i("计划移库-审核" + json);
                                Type jsonType = new TypeToken<BaseBean>() {
                                }.getType();
                                BaseBean baseBean = new Gson().fromJson(json, jsonType);
                                if (TextUtils.equals(baseBean.flag, "Y")) {
                                    ToastUtils.show(context, "审核成功");
                                    // The field is cleared after a successful audit so the next
                                    // order can be entered.
                                    busiNoEt.setText("");
                                } else {
                                    ToastUtils.show(context, baseBean.error.message);
                                }
                            }

                            @Override
                            public void onError(String errMsg) {
                                loadingDialog.dismiss();
                                // A fixed message is shown; errMsg from the request layer is not
                                // displayed.
                                ToastUtils.show(context, "请求错误");
                            }
                        });
            }
        });
        // 创建dialog（对话框）
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the request code picks which field update
        // to do.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:// 扫描二维码回调
                if (resultCode == RESULT_OK) {
                    // The scanner returns its text in the extras under the key result.
                    Bundle bundle = data.getExtras();
                    busiNoEt.setText(bundle.getString("result"));
                    // Placing the caret at the end lets further typing append to the scanned
                    // value.
                    busiNoEt.setSelection(busiNoEt.getText().length());
                }
                break;
            case 9:// 选择分货单回调
                // A cancelled pick leaves the field as it was.
                if (resultCode != RESULT_OK) {
                    return;
                }
                String result = data.getStringExtra("result");
                busiNoEt.setText(result);
                busiNoEt.setSelection(busiNoEt.getText().length());
                break;
            default:
                break;
        }
    }
}
