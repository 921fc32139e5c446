/*
 * Screen for a replenishment request sheet. From here the user can pick an existing sheet from a
 * list, create a new one on the server, open its detail, ask for a summary or submit it for
 * review. One EditText holds the current sheet id, and every action reads it. The field is filled
 * by the list result or by confirming a newly created sheet, and cleared by the title's right
 * button or a successful review. Each server action shows the loading dialog, posts the username
 * from preferences plus type "3", parses the JSON reply with Gson and reports the outcome in a
 * dialog or toast; onFinished then dismisses the loading dialog.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.OrderCreateResultBean;
import com.britevel.crv.mss.rfHelper.bean.OrderSummaryResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建补货申请单
 */

public class ReplenishApplyActivity extends BaseActivity {

    /**
     * Sheet id input, filled by ButterKnife in bind; it stays null until initView has run.
     */
    @BindView(R.id.build_order_et)
    EditText build_order_et;

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, because binding looks up build_order_et
        // and the click targets in the content view.
        setContentView(R.layout.activity_replenish_apply);
        ButterKnife.bind(this);

        initTitleBar("rf");
        // The right title button is made visible here because its click clears the sheet id field.
        titleRBtn.setVisibility(View.VISIBLE);
        setMidTxt("新建补货申请单");
    }

    @OnClick({R.id.title_ib_back, R.id.selectorder_tv, R.id.replenish_order_tv, R.id.build_confirm_tv, R.id.build_summary_tv,
            R.id.title_rightBtn, R.id.build_check_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ib_back:
                mContext.finish();
                break;
            case R.id.selectorder_tv:
                // Request code 110 must match the check in onActivityResult, which copies the
                // chosen sheet id back into the field; type "3" is the same value every server
                // call in this class sends.
                startActivityForResult(new Intent(mContext, OrderListActivity.class).putExtra("type", "3"), 110);
                break;
            case R.id.replenish_order_tv:
                buildOrder();
                break;
            case R.id.build_confirm_tv:
                // The id is trimmed, so input made only of spaces counts as empty and is refused.
                String orderstr = build_order_et.getText().toString().trim();
                if (TextUtils.isEmpty(orderstr)) {
                    ToastUtils.show(mContext, "请输入单号");
                    return;
                }
                Intent intent = new Intent(mContext, ReplenishApplyDetailActivity.class);
                intent.putExtra("sheetid", orderstr);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.build_summary_tv:
                orderSummary();
                break;
            case R.id.title_rightBtn:
                build_order_et.setText("");
                break;
            case R.id.build_check_tv:
                // Review is refused up front when the field is empty; the confirmation dialog then
                // calls checkOrder, which reads the field again when the user confirms.
                if (TextUtils.isEmpty(build_order_et.getText().toString().trim())) {
                    ToastUtils.show("请先输入单据");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("是否审核单据？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkOrder();
                    }
                });
                builder.create().show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the field unchanged.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 110) {
                    String sheetid = data.getStringExtra("sheetid");
                    build_order_et.setText(sheetid);
                    // Moves the cursor to the end of the inserted id; for example, after id "A123"
                    // the cursor sits at position 4.
                    build_order_et.setSelection(sheetid.length());
                }
                break;
        }
    }

    //新建补货单
    private void buildOrder() {
        // Creates a new sheet on the server for this user. The returned id is written into the
        // field only when the user presses the dialog's confirm button, so closing the dialog any
        // other way leaves the field as it was.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("type", "3");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_CREATE_ORDER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建订货申请单：" + response);
                final OrderCreateResultBean orderResultBean = new Gson().fromJson(response, OrderCreateResultBean.class);
                // Success needs both flag "Y" and a non-null data object; a "Y" reply without data
                // falls through to the failure branches.
                if (orderResultBean != null && "Y".equals(orderResultBean.flag) && orderResultBean.data != null) {//成功创建单据
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("创建单据【" + orderResultBean.data.newSheetId + "】");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Appending "" turns newSheetId into a String whatever its declared
                            // type.
                            build_order_et.setText(orderResultBean.data.newSheetId + "");
                            build_order_et.setSelection(build_order_et.getText().length());
                        }
                    });
                    builder.create().show();
                } else if (orderResultBean != null) {
                    // Failure text prefers the nested error message and falls back to the
                    // top-level message; a reply that Gson parses to null shows the bare failure
                    // toast.
                    if (orderResultBean.error != null) {
                        ToastUtils.show(mContext, "补货单创建失败:" + orderResultBean.error.message);
                    } else {
                        ToastUtils.show(mContext, "补货单创建失败:" + orderResultBean.message);
                    }
                } else {
                    ToastUtils.show(mContext, "补货单创建失败");
                }
            }

            @Override
            public void onError(String ex) {
                LogUtils.i("请求错误：" + ex);
                ToastUtils.show(mContext, "请求错误");
            }

            @Override
            public void onFinished() {
                // Dismisses the loading dialog shown at the start of buildOrder.
                loadingDialog.dismiss();
            }
        });
    }

    //审核单据
    private void checkOrder() {
        // Submits the sheet in the field for review; on success the field is cleared, so the next
        // action needs a new sheet id.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("sheetId", build_order_et.getText().toString().trim());
        map.put("type", "3");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_CHECK_ORDER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建报损单-审核：" + response);
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // Only flag "Y" counts as success, and the failure branches choose their message
                // the same way buildOrder does.
                if (baseBean != null && "Y".equals(baseBean.flag)) {//审核成功
                    build_order_et.setText("");
                    ToastUtils.show(mContext, "审核成功");
                } else if (baseBean != null) {
                    if (baseBean.error != null) {
                        ToastUtils.show(mContext, "单据审核失败:" + baseBean.error.message);
                    } else {
                        ToastUtils.show(mContext, "单据审核失败:" + baseBean.message);
                    }
                } else {
                    ToastUtils.show(mContext, "单据审核失败");
                }
            }

            @Override
            public void onError(String ex) {
                ToastUtils.show(mContext, "请求错误" + ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    private void orderSummary() {
        // Same empty check as the confirm button. It runs before the loading dialog is shown, so a
        // refusal leaves nothing to dismiss.
        String orderstr = build_order_et.getText().toString().trim();
        if (TextUtils.isEmpty(orderstr)) {
            ToastUtils.show(mContext, "请输入单号");
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("sheetId", orderstr);
        map.put("type", "3");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_SUMMARY_ORDER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("小结结果是:" + response);
                OrderSummaryResultBean orderSummaryResultBean = new Gson().fromJson(response, OrderSummaryResultBean.class);
                // On flag "Y" the dialog shows the item count (species) and the total quantity
                // (allQty) from data.
                if(orderSummaryResultBean != null && "Y".equals(orderSummaryResultBean.flag)){//小结成功
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("补货品项数:" + orderSummaryResultBean.data.species + "\n补货总数量:" + orderSummaryResultBean.data.allQty);
                    // The empty listener only gives the dialog a confirm button; pressing it
                    // closes the dialog.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                } else if (orderSummaryResultBean != null) {
                    if(orderSummaryResultBean.error != null){
                        ToastUtils.show(mContext, "小结失败" + orderSummaryResultBean.error.message);
                    } else {
                        ToastUtils.show(mContext, "小结失败" + orderSummaryResultBean.message);
                    }
                } else {
                    ToastUtils.show(mContext, "小结失败");
                }
            }

            @Override
            public void onError(String ex) {
                ToastUtils.show(mContext, "请求错误" + ex);
            }

            @Override
            public void onFinished() {
                // Dismisses the loading dialog shown before the summary request.
                loadingDialog.dismiss();
            }
        });
    }
}
