/*
 * Lists the sheet ids of one application type for the current account and returns the tapped id to
 * the caller. The type extra from the intent chooses the title and is posted with the account to
 * /api/sheetId/list. Each returned id is wrapped in a BreakageOrderBean and shown through
 * BreakageOrderListAdapter. Tapping a row sets RESULT_OK with the extra "sheetid" and finishes, so
 * the caller must start this screen for a result to receive it.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.BreakageOrderCallBack;
import com.britevel.crv.mss.rfHelper.adapter.BreakageOrderListAdapter;
import com.britevel.crv.mss.rfHelper.bean.BreakageOrderBean;
import com.britevel.crv.mss.rfHelper.bean.OrderListResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    private BreakageOrderListAdapter adapter;
    /**
     * Rebuilt from scratch on each successful fetch, then handed to a new adapter.
     */
    private List<BreakageOrderBean> strList;
    //3补货申请单 4退货申请单 7削价申请单
    String type = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        initTitleBar("rf");
        // Any type other than 3, 4 or 7 leaves the title unset, but the request is still sent.
        type = getIntent().getStringExtra("type");
        if ("3".equals(type)) {
            setMidTxt("补货申请单列表");
        } else if ("4".equals(type)) {
            setMidTxt("退货申请单列表");
        } else if ("7".equals(type)) {
            setMidTxt("削价申请单列表");
        }
        fetchOrderList();
    }

    private void fetchOrderList() {
        // loadingDialog comes from BaseActivity; onSuccess, onError and onFinished all dismiss it.
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        // Prefixing with "" sends the text "null" when the type extra is missing.
        map.put("type", "" + type);
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        RequestInternet.requestPost("/api/sheetId/list", map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("单据列表：" + result);
                loadingDialog.dismiss();
                OrderListResultBean resultBean = new Gson().fromJson(result, OrderListResultBean.class);
                // A "Y" flag with a list fills the view and a "Y" flag without one shows a toast;
                // any other reply shows the server's error message when one is present.
                if (resultBean != null && "Y".equals(resultBean.flag)) {
                    if (resultBean.data != null && resultBean.data != null && resultBean.data.list != null) {
                        strList = new ArrayList<>();
                        for (String s : resultBean.data.list) {
                            // Only sheetId is set, since the adapter works on beans rather than
                            // plain strings.
                            BreakageOrderBean b = new BreakageOrderBean();
                            b.sheetId = s;
                            strList.add(b);
                        }
                        initListView();
                    } else {
                        ToastUtils.show("报损单列表为空");
                    }
                } else if (resultBean != null && resultBean.error != null)
                    ToastUtils.show("请求出错：" + resultBean.error.message);
                else
                    ToastUtils.show("请求出错");
            }

            @Override
            public void onError(String err) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, err);
            }

            @Override
            public void onFinished() {
                // Dismissing here as well covers completion regardless of which result callback
                // ran.
                loadingDialog.dismiss();
            }
        });
    }

    private void initListView() {
        adapter = new BreakageOrderListAdapter(this, strList, new BreakageOrderCallBack() {
            @Override
            public void orderClick(BreakageOrderBean bean) {
                LogUtils.i("选择调拨单");
                Intent intent = new Intent();
                // The caller must read the result under the lowercase key "sheetid".
                intent.putExtra("sheetid", bean.sheetId);
                setResult(RESULT_OK, intent);
                mContext.finish();
            }

            @Override
            public void deleteClick(BreakageOrderBean bean) {
                LogUtils.i("删除调拨单");
                deleteOrder(bean);
            }
        });
        listView.setAdapter(adapter);
    }

    private void deleteOrder(BreakageOrderBean mInfoModel) {
        LogUtils.i("单据删除");
    }
}
