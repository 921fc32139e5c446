/*
 * Lets the user create, pick, open, summarize and approve a return-goods sheet, always sending
 * type "4". The sheet number lives in build_order_et, which acts as the shared state. Picking a
 * sheet through OrderListActivity, or accepting the dialog after buildOrder, writes into it; the
 * confirm, summary and check actions read it; a successful check and the clear button empty it.
 * Every click is routed through onClick by view id. Each request method shows loadingDialog before
 * posting, dismisses it in onFinished, and parses the response with Gson into a bean whose flag
 * "Y" marks success.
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
 * 新建退货申请单
 */
public class ReturnGoodsApplyActivity extends BaseActivity {
    /**
     * The current sheet number; every action that sends a sheet id reads it, trimmed, at the
     * moment it runs.
     */
    @BindView(R.id.build_order_et)
    EditText build_order_et;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_returngoods_apply);
        ButterKnife.bind(this);
        initTitleBar("rf");
        titleRBtn.setVisibility(View.VISIBLE);
        setMidTxt("新建退货申请单");
    }

    /**
     * One handler for seven ids; the binding class attaches it to each of those views and the
     * switch picks the action.
     */
    @OnClick({R.id.build_confirm_tv, R.id.title_ib_back, R.id.selectorder_tv, R.id.replenish_order_tv, R.id.build_summary_tv, R.id.title_rightBtn, R.id.build_check_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ib_back://返回
                mContext.finish();
                break;
            case R.id.selectorder_tv://选择单据
                // Request code 110 is matched in onActivityResult, which copies the chosen sheet
                // number back into the field.
                startActivityForResult(new Intent(mContext, OrderListActivity.class)
                        .putExtra("type", "4"), 110);
                break;
            case R.id.replenish_order_tv://生成单据
                buildOrder();
                break;
            case R.id.build_confirm_tv://确定
                // Trimming makes input of only spaces count as empty, so no detail screen opens
                // for it.
                String sheetid = build_order_et.getText().toString().trim();
                if (TextUtils.isEmpty(sheetid)) {
                    ToastUtils.show(mContext, "请输入单号");
                    return;
                }
                // The detail screen receives the sheet id and type "4", the same type sent by
                // every request here.
                Intent intent = new Intent(mContext, ReturnGoodsApplyDetailActivity.class);
                intent.putExtra("sheetid", sheetid);
                intent.putExtra("type", "4");
                startActivity(intent);
                break;
            case R.id.build_summary_tv://小结
                orderSummary();
                break;
            case R.id.title_rightBtn://清空
                build_order_et.setText("");
                break;
            case R.id.build_check_tv://审核
                if (TextUtils.isEmpty(build_order_et.getText().toString())) {
                    ToastUtils.show("请先输入单据");
                    return;
                }
                // Approval only asks for confirmation here; checkOrder runs when the positive
                // button is pressed and reads the field at that moment.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("是否审核单据？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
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
        // A cancelled pick leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110://选择单据
                    String sheetid = data.getStringExtra("sheetid");
                    build_order_et.setText(sheetid);
                    //光标指向末尾
                    build_order_et.setSelection(sheetid.length());
                    break;
            }
        }
    }

    /**
     * Requests a new sheet for the account name stored in shared preferences. Success needs both
     * flag "Y" and non-null data. The new id is shown in a dialog and copied into the field only
     * when the user presses its positive button, with the cursor moved to the end. For example, a
     * response with flag "Y" and newSheetId 123 shows "创建单据【123】", and pressing the button puts
     * "123" in the field.
     */
    private void buildOrder() {
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("type","4");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_CREATE_ORDER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("新建退货申请单："+s);
                Gson gson = new Gson();
                final OrderCreateResultBean orderResultBean = gson.fromJson(s, OrderCreateResultBean.class);

                if (orderResultBean!=null && "Y".equals(orderResultBean.flag)
                        && orderResultBean.data!=null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("创建单据【" + orderResultBean.data.newSheetId + "】");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            build_order_et.setText(""+orderResultBean.data.newSheetId);
                            //光标指向末尾
                            build_order_et.setSelection(build_order_et.getText().length());
                        }
                    });
                    builder.create().show();
                }else if (orderResultBean != null) {
                    if (orderResultBean.error != null){
                        ToastUtils.show(mContext, "补货单创建失败:" + orderResultBean.error.message);
                    }else {
                        ToastUtils.show(mContext, "补货单创建失败:" + orderResultBean.message);
                    }
                }else{
                    ToastUtils.show(mContext,"退货单创建失败");
                }
            }

            @Override
            public void onError(String s) {
                // The raw error is logged, and the user sees a fixed text.
                LogUtils.i("请求错误："+s);
                ToastUtils.show(mContext,"请求错误");
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Sends the account, the trimmed sheet id and type "4". Clearing the field on success means
     * the next action starts with no sheet selected.
     */
    private void checkOrder() {
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("sheetId", build_order_et.getText().toString().trim());
        map.put("type","4");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_CHECK_ORDER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("新建退货单-审核："+s);
                Gson gson = new Gson();
                final BaseBean baseBean = gson.fromJson(s, BaseBean.class);

                if (baseBean!=null && "Y".equals(baseBean.flag)){
                    build_order_et.setText("");
                    ToastUtils.show(mContext,"审核成功");
                }else if (baseBean!= null){
                    if (baseBean.error != null){
                        ToastUtils.show(mContext,"单据审核失败:"+baseBean.error.message);
                    }else {
                        ToastUtils.show(mContext,"单据审核失败:"+baseBean.message);
                    }
                }else {
                    ToastUtils.show(mContext,"单据审核失败");
                }
            }

            @Override
            public void onError(String s) {
                ToastUtils.show(mContext,"请求错误"+s);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Validates the trimmed id first, so no loading dialog or request appears for empty input. On
     * success a dialog shows data.species as the item count and data.allQty as the total quantity;
     * its button only closes the dialog.
     */
    private void orderSummary() {
        String sheetid = build_order_et.getText().toString().trim();
        if (TextUtils.isEmpty(sheetid)) {
            ToastUtils.show(mContext, "请输入单号");
            return;
        }
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("sheetId", sheetid);
        map.put("type","4");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_SUMMARY_ORDER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("小结结果是:" + response);
                Gson gson = new Gson();
                OrderSummaryResultBean summaryResultBean = gson.fromJson(response, OrderSummaryResultBean.class);
                if (summaryResultBean!=null && "Y".equals(summaryResultBean.flag)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("退货品项数:" + summaryResultBean.data.species +
                            "\n退货总数量:" + summaryResultBean.data.allQty);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                }else if (summaryResultBean == null){
                    ToastUtils.show(mContext, "小结失败");
                }else if (summaryResultBean.error != null){
                    ToastUtils.show(mContext,"小结失败"+summaryResultBean.error.message);
                }else {
                    ToastUtils.show(mContext, "小结失败" + summaryResultBean.message);
                }
            }

            @Override
            public void onError(String s) {
                // Unlike buildOrder, the raw error text is appended to the toast.
                ToastUtils.show(mContext, "请求错误" + s);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
