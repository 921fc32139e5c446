/*
 * Entry screen for direct-delivery acceptance, with every request sending the trimmed text of
 * orderEt as busiNo. Starting acceptance opens DirectAcceptanceInfoActivity, sometimes after a
 * confirmation dialog. One such dialog, for an order locked by another user, resends the start
 * request with importType "4". Auditing can fall back to starting acceptance with importType "6",
 * or open RiskGoodsAuditActivity. The info request shows six summary lines in a list dialog.
 * Responses are parsed as raw JSONObject, and the loading dialog is closed in onFinished.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.CommonShowStrDialog;
import com.britevel.crv.mss.rfHelper.views.CommonlistInfoDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直送验收-扫描单
 */

public class DirectAcceptanceActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in initView. Holds the business number that every request reads.
     */
    @BindView(R.id.accept_busiNum)
    EditText orderEt;

    /**
     * Reused for each info response. It is cleared before being refilled.
     */
    private List<String> infoList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_acceptance_status);
        // Binding must follow setContentView so orderEt and the @OnClick handler attach to this
        // layout's views.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("直送验收");
        // Shows the title's right button, which clears the order field.
        titleRBtn.setVisibility(View.VISIBLE);
        infoList = new ArrayList<>();
    }

    @OnClick({R.id.accept_checkTv, R.id.accept_scanIv,
            R.id.accept_confirmTv, R.id.title_rightBtn, R.id.accept_gainInfoTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_checkTv:
                //审核
                if (TextUtils.isEmpty(orderEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入单号");
                    return;
                }
                new CommonShowStrDialog(mContext, "确认审核？", true, new CommonInterface.confirmInter() {
                    @Override
                    public void confirm() {
                        checkOrder();
                    }
                });
                break;
            case R.id.accept_scanIv:
                //扫描单号
                startActivityForResult(new Intent(mContext,
                        MipcaActivityCapture.class), 6);
                break;
            case R.id.accept_confirmTv:
                //进入验收
                startAccept("");
                break;
            case R.id.title_rightBtn:
                //清空
                orderEt.setText("");
                break;
            case R.id.accept_gainInfoTv:
                //获取验收信息
                gainAcceptInfo();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the request-6 camera screen fills the field but does not send a
        // request.
        if (requestCode == 6
                && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            orderEt.setText(bundle.getString("result"));
            orderEt.setSelection(orderEt.getText().length());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // On key-down, key codes 164 or 120 clear the field. The event still reaches super.
            if (event.getKeyCode() == 164 || event.getKeyCode() == 120) {
                orderEt.setText("");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 开始验收
     */
    private void startAccept(final String importType) {
        // orderId is final so the dialog and success callbacks can pass it to the details screen.
        final String orderId = orderEt.getText().toString().trim();
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.show(mContext, "请输入单号");
            return;
        }
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("busiNo", orderId);
        // Only a non-empty importType is sent. The retries below use "4" and "6".
        if (!TextUtils.equals(importType, "")) {
            map.put("importType", importType);
        }

        RequestInternet.post(Constants.RequestUrl.DIRECT_ACCEPTANCE_START_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("直送验收-开始直送验收" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (TextUtils.equals("Y", object.getString("flag"))) {
                        // A checkNo of "9999" shows a return-order notice first. Confirming opens
                        // the same details screen as the plain path.
                        if (TextUtils.equals("9999", object.getString("checkNo"))) {
                            new CommonShowStrDialog(mContext, "该供应商有退货单", true, new CommonInterface.confirmInter() {
                                @Override
                                public void confirm() {
                                    startActivity(new Intent(mContext, DirectAcceptanceInfoActivity.class)
                                            .putExtra("busiNum", orderId));
                                }
                            });
                        } else {
                            //跳到验收详情界面
                            startActivity(new Intent(mContext, DirectAcceptanceInfoActivity.class)
                                    .putExtra("busiNum", orderId));
                        }
                    } else {
                        JSONObject jsonObject = object.getJSONObject("error");
                        // Code "5001" with the lock prompt in the message asks the user to take
                        // over. The name is the text up to and including the last ']'. For
                        // example, "[abc]您确定要进入验收" gives "[abc]". With no ']', lastIndexOf returns
                        // -1 and the name is empty. Confirming resends the request with importType
                        // "4".
                        if (TextUtils.equals("5001", jsonObject.getString("code")) &&
                                jsonObject.getString("message").contains("您确定要进入验收")) {
                            String message = jsonObject.getString("message");
                            String name = message.substring(0, message.lastIndexOf("]") + 1);
                            new CommonShowStrDialog(mContext, "该单由用户：" + name + "锁定，\n您确定要进入验收？"
                                    , true, new CommonInterface.confirmInter() {
                                @Override
                                public void confirm() {
                                    startAccept("4");
                                }
                            });
                        } else {
                            ToastUtils.show(jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    // Non-JSON bodies or missing keys end up here with a parse-error toast.
                    e.printStackTrace();
                    ToastUtils.show("解析错误");
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show("请求错误" + errorMsg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, true);
    }

    /**
     * 审核
     */
    private void checkOrder() {
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        // The number is read from the field again, so it is whatever the field holds when the user
        // confirms.
        map.put("busiNo", orderEt.getText().toString().trim());

        RequestInternet.post(Constants.RequestUrl.DIRECT_ACCEPTANCE_CHECK_URL, map,
                new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("直送验收-审核" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (TextUtils.equals("Y", object.getString("flag"))) {
                                ToastUtils.show("审核成功");
                            } else {
                                JSONObject jsonObject = object.getJSONObject("error");
                                String errorMessage = jsonObject.getString("message");
                                // Code "5003" whose message mentions the failed acceptance-sheet
                                // creation restarts acceptance with importType "6" and shows the
                                // message. Code "5002" shows the message and opens
                                // RiskGoodsAuditActivity with the current number as "sheetid".
                                // Other codes only show the message.
                                if (TextUtils.equals("5003", jsonObject.getString("code")) &&
                                        errorMessage.contains("产生验收单失败")) {

                                    startAccept("6");
                                    ToastUtils.show(errorMessage);
                                } else if (TextUtils.equals("5002", jsonObject.getString("code"))) {
                                    ToastUtils.show(errorMessage);
                                    startActivity(new Intent(mContext, RiskGoodsAuditActivity.class)
                                            .putExtra("sheetid", orderEt.getText().toString().trim()));
                                } else {
                                    ToastUtils.show(errorMessage);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("解析错误");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtils.show("请求错误" + errorMsg);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, true);

    }

    /**
     * 获取验收信息
     */
    private void gainAcceptInfo() {
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("busiNo", orderEt.getText().toString().trim());

        // The last argument here is false, while the start and audit requests pass true.
        RequestInternet.post(Constants.RequestUrl.DIRECT_ACCEPTANCE_GAININFO_URL, map,
                new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("直送验收-获取验收信息" + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            // Clearing first keeps earlier results from piling up in the list. Any
                            // missing key aborts the fill before the dialog is built.
                            infoList.clear();
                            infoList.add("总SKU数：" + object.getString("skuNum"));
                            infoList.add("实验SKU：" + object.getString("checkSkuNum"));
                            infoList.add("总订货件数：" + object.getString("sumPQty"));
                            infoList.add("实验件数：" + object.getString("sumCQty"));
                            infoList.add("实验数量：" + object.getString("sumQty"));
                            infoList.add("实验金额：" + object.getString("allAmount"));

                            new CommonlistInfoDialog(mContext, infoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("解析错误");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // An error message of exactly "infoError" is not shown. Any other message
                        // is shown with the request-error prefix.
                        if (!TextUtils.equals("infoError", errorMsg)) {
                            ToastUtils.show("请求错误" + errorMsg);
                        }
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                }, false);


    }

}
