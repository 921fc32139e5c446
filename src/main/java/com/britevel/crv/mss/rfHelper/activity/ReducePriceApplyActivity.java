/*
 * Starts a price-reduction application sheet. The user either asks the server to create a new
 * sheet or types an existing sheet number, then opens the detail screen for that sheet. initView
 * sets the layout and binds it through ButterKnife, and a single click handler then picks the
 * back, create, confirm or clear action by view id. Creating a sheet posts the saved account name
 * with type 7 and parses the JSON reply with Gson. On success it shows the new sheet id in a
 * dialog whose OK button copies that id into the input field.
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
import com.britevel.crv.mss.rfHelper.bean.OrderCreateResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ReducePriceApplyActivity extends BaseActivity {
    @BindView(R.id.build_order_et)
    EditText build_order_et;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reduceprice_apply);
        // Binding has to follow setContentView so the views exist. It also attaches the click
        // listeners for the ids listed on onClick.
        ButterKnife.bind(this);
        initTitleBar("rf");
        // Shows the title bar's right button, whose click clears the sheet-number field.
        titleRBtn.setVisibility(View.VISIBLE);
        setMidTxt("新建削价申请单");
    }

    @OnClick({R.id.title_ib_back, R.id.replenish_order_tv, R.id.build_confirm_tv, R.id.title_rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ib_back:
                mContext.finish();
                break;
            case R.id.replenish_order_tv:
                buildOrder();
                break;
            case R.id.build_confirm_tv:
                // The input is trimmed, so text made only of spaces counts as empty and brings the
                // toast instead of opening the detail screen.
                String sheetid = build_order_et.getText().toString().trim();
                if (TextUtils.isEmpty(sheetid)){
                    ToastUtils.show(mContext,"请输入单号");
                }else {
                    Intent intent =new Intent(mContext,ReducePriceApplyDetailActivity.class);
                    intent.putExtra("sheetid",sheetid);
                    // The same type "7" is sent when a sheet is created in buildOrder.
                    intent.putExtra("type","7");
                    startActivity(intent);
                }
                break;
            case R.id.title_rightBtn:
                build_order_et.setText("");
                break;

        }
    }

    private void buildOrder() {
        // The loading dialog is dismissed only in onFinished, not in the success or error branch.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        String username = SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY);
        params.put("account", username);
        params.put("type", "7");

        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_CREATE_ORDER_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建削价申请单：" + response);
                final OrderCreateResultBean orderResultBean = new Gson().fromJson(response, OrderCreateResultBean.class);
                // Success needs all three checks: a parsed bean, a flag equal to exactly "Y"
                // (case-sensitive), and non-null data. For example, a flag of "y" or a missing
                // data object falls through to the failure toasts.
                if (orderResultBean != null && "Y".equals(orderResultBean.flag) && orderResultBean.data != null) {
                    // 创建成功弹框
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("创建单据【"+orderResultBean.data.newSheetId+"】");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // Joining with an empty string turns newSheetId into text whatever its
                           // type. The cursor is then moved to the end of the filled-in number.
                           build_order_et.setText(""+orderResultBean.data.newSheetId);
                           build_order_et.setSelection(build_order_et.getText().length());
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // The failure text uses error.message first, then the top-level message. A
                    // null bean, which Gson returns for an empty response body, gets the plain
                    // failure toast.
                    if (orderResultBean != null) {
                        if (orderResultBean.error != null) {
                            ToastUtils.show(mContext, "削价单创建失败:" + orderResultBean.error.message);
                        } else {
                            ToastUtils.show(mContext, "削价单创建失败:" + orderResultBean.message);
                        }
                    } else {
                        ToastUtils.show(mContext, "削价单创建失败");
                    }
                }
            }

            @Override
            public void onError(String response) {
                // Request errors only log and show a toast; the input field is left as it was.
                LogUtils.i("请求错误：" + response);
                ToastUtils.show(mContext, "请求错误");
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
