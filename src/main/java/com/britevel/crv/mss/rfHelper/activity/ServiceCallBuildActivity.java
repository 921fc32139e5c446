/*
 * Handles loss-report application sheets: creating one, choosing an existing one, entering its
 * details, viewing its summary and approving it, all keyed by the sheet number in build_order_et.
 * onClick reads that field once per tap and routes each button. buildOrder and gainOrderList fill
 * the field; gainOrderList does so through a picker that returns with request code 110.
 * checkFresh, the summary screen and checkOrder use the field's value. Each request sends the
 * account from shared preferences, shows loadingDialog, dismisses it in onFinished, and treats
 * flag "Y" as success and error.message as the failure text.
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
import com.britevel.crv.mss.rfHelper.bean.BuildOrderListBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建报损申请单
 */

public class ServiceCallBuildActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in initView, so it must not be touched before that call.
     */
    @BindView(R.id.build_order_et)
    EditText build_order_et;

    @Override
    protected void initView() {
        setContentView(R.layout.servicecall_build_activity);
        ButterKnife.bind(this);

        initTitleBar("rf");
        // The right title button is made visible because onClick uses it to clear the sheet field.
        titleRBtn.setVisibility(View.VISIBLE);
        setMidTxt("新建报损申请单");
    }

    @OnClick({R.id.title_ib_back, R.id.build_select_tv, R.id.build_new_tv, R.id.build_confirm_tv, R.id.build_summary_tv,
            R.id.title_rightBtn, R.id.build_check_tv})
    public void onClick(View view) {
        // Read and trimmed once before the switch; the confirm, summary and check branches all
        // test this value for emptiness.
        String orderstr = build_order_et.getText().toString().trim();
        switch (view.getId()) {
            case R.id.title_ib_back:
                mContext.finish();
                break;
            case R.id.build_select_tv:
                gainOrderList();
                break;
            case R.id.build_new_tv:
                // Both answers create a sheet: "是" calls buildOrder(1) and "否" calls
                // buildOrder(0). Only dismissing the dialog without either button creates none.
                AlertDialog.Builder freshBuilder = new AlertDialog.Builder(mContext);
                freshBuilder.setMessage("是否新建生鲜报损单？");
                freshBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buildOrder(1);
                    }
                });
                freshBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buildOrder(0);
                    }
                });
                freshBuilder.create().show();
                break;
            case R.id.build_confirm_tv:
                // Entering details needs a sheet number; checkFresh decides on the server whether
                // the sheet is fresh before the detail screen opens.
                if (TextUtils.isEmpty(orderstr)) {
                    ToastUtils.show(mContext, "请输入单号");
                    return;
                }
                checkFresh(orderstr);
                break;
            case R.id.build_summary_tv:
                if (TextUtils.isEmpty(orderstr)) {
                    ToastUtils.show(mContext, "请输入单号");
                    return;
                }
                Intent intent = new Intent(mContext, ServiceCallBuildSummaryActivity.class);
                intent.putExtra("sheetid", orderstr);
                startActivity(intent);
                break;
            case R.id.title_rightBtn:
                build_order_et.setText("");
                break;
            case R.id.build_check_tv:
                if (TextUtils.isEmpty(orderstr)) {
                    ToastUtils.show("请先输入单据");
                    return;
                }
                // The dialog has only a positive button, so the user cancels the approval by
                // dismissing it.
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
        // Only RESULT_OK is handled, and inside it only request code 110, the picker started by
        // gainOrderList.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 110) {
                    String sheetid = data.getStringExtra("sheetid");
                    build_order_et.setText(sheetid);
                    // Moves the cursor to the end of the returned sheet number.
                    build_order_et.setSelection(sheetid.length());
                }
                break;
        }
    }

    //新建报损单
    private void buildOrder(int isFresh) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // The flag is sent as the string "1" (fresh) or "0".
        map.put("isFresh", isFresh + "");
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_BUILD_NEW_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建报损单：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws if flag is missing; the catch below turns that into the
                    // generic creation-failure toast.
                    if (object.getString("flag").equals("Y")) {//成功创建单据
                        // Final so the dialog listener can use it; the new number goes into the
                        // field only after the user taps 确定.
                        final String sheetid = object.getString("sheetid");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("创建单据【" + sheetid + "】");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                build_order_et.setText(sheetid);
                                build_order_et.setSelection(build_order_et.getText().length());
                            }
                        });
                        builder.create().show();
                    } else {
                        JSONObject error = object.getJSONObject("error");
                        ToastUtils.show(mContext, "报损单创建失败:" + error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "报损单创建失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                LogUtils.i("请求错误：" + ex);
                ToastUtils.show(mContext, "请求错误");
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    //选择报损单
    private void gainOrderList() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_BUILD_GAINLIST_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建报损单-单据列表：" + response);
                BuildOrderListBean listBean = new Gson().fromJson(response, BuildOrderListBean.class);
                // The picker opens only for a non-null bean with flag "Y" and a non-null item
                // list, including an empty one. Otherwise the server message is shown if present,
                // else the no-sheet toast.
                if (listBean != null && "Y".equals(listBean.flag) && listBean.getItems() != null) {
                    Intent intent = new Intent(mContext, CommonStrListActivity.class);
                    intent.putExtra("list", (Serializable) listBean.getItems());
                    intent.putExtra("flag", "order");
                    // Request code 110 matches the branch in onActivityResult that copies the
                    // chosen sheet number into the field.
                    startActivityForResult(intent, 110);
                } else if (listBean != null && listBean.error != null) {
                    ToastUtils.show(mContext, listBean.error.message);
                } else {
                    ToastUtils.show(mContext, "暂无报损单信息");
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

    //是否生鲜报损单，进入明细录入
    private void checkFresh(final String sheetid) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("sheetid", sheetid);
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_BUILD_CHECKFRESH_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建报损单-是否生鲜：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("Y")) {
                        Intent intent = new Intent(mContext, ServiceCallBuildInfoActivity.class);
                        intent.putExtra("sheetid", sheetid);
                        // canMinusStock is passed on as a string and isFresh as an int; a
                        // non-numeric isFresh makes getInt throw, which surfaces as the
                        // parse-error toast.
                        intent.putExtra("canMinusStock", object.getString("canMinusStock"));
                        intent.putExtra("isFresh", object.getInt("isFresh"));
                        startActivity(intent);
                    } else {
                        JSONObject error = object.getJSONObject("error");
                        ToastUtils.show(mContext, error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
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

    //审核单据
    private void checkOrder() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // The field is read again here, when the user confirms in the dialog, not at the moment
        // the check button was tapped.
        map.put("sheetid", build_order_et.getText().toString().trim());
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_BUILD_CHECK_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建报损单-审核：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("Y")) {//审核成功
                        // The field is cleared after a successful approval so the approved sheet
                        // is not reused by mistake.
                        build_order_et.setText("");
                        ToastUtils.show(mContext, "审核成功");
                    } else {
                        JSONObject error = object.getJSONObject("error");
                        ToastUtils.show(mContext, "单据审核失败:" + error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "单据审核失败");
                    e.printStackTrace();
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
}
