/*
 * Fetches the fresh-goods transfer order ids for the logged-in account and shows them in a list.
 * initView starts fetchOrderList, and a successful response stores the ids in strList and builds
 * the adapter through initListView. The adapter's callback either returns the tapped id to the
 * calling activity as the "sheetid" extra with RESULT_OK, or sends a delete request through
 * deleteOrder. A successful delete removes that id from strList and pushes the same list back into
 * the adapter. Deletion can only be triggered after a fetch has succeeded and the adapter exists.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.FreshOrderCallBack;
import com.britevel.crv.mss.rfHelper.adapter.FreshOrderListAdapter;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreshOrderListActivity extends BaseActivity {

    /**
     * Built only after the first successful fetch; delete clicks come only through this adapter's
     * callback, so it is set by the time deleteOrder's success path uses it.
     */
    private FreshOrderListAdapter adapter;

    @BindView(R.id.listView)
    ListView listView;

    /**
     * Order ids from the server; a fetch replaces it wholesale and a successful delete shrinks it
     * in place.
     */
    private List<String> strList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_freshorderlist);
        // Binding must follow setContentView so that listView is resolved from the inflated
        // layout.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("生鲜调拨单选择");
        fetchOrderList();
    }

    private void fetchOrderList(){
        loadingDialog.show();
        Map<String, String> parames = new HashMap<String, String>();
        // The account is the username saved in shared preferences at login.
        parames.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestGet("/api/v1/freshChange/list", parames, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("生鲜单据类表：" + result);
                loadingDialog.dismiss();
                Gson gson = new Gson();
                OrderResultBean resultBean = gson.fromJson(result, OrderResultBean.class);
                // A flag of "Y" marks success; otherwise the server's error message is shown if
                // present, else a generic one.
                if (null != resultBean && "Y".equals(resultBean.flag)) {//成功
                    // A non-null but empty list still builds an empty adapter; only a missing data
                    // or list gives the empty-list toast.
                    if(resultBean.data != null && resultBean.data.list != null) {
                        // Kept by reference, so later removals in deleteOrder change the same list
                        // the adapter was given.
                        strList = resultBean.data.list;
                        initListView();
                    }else {
                        ToastUtils.show("生鲜单列表为空");
                    }
                }else if(resultBean != null && resultBean.error != null) {
                    ToastUtils.show("请求出错：" + resultBean.error.message);
                }else {
                    ToastUtils.show("请求出错");
                }
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, msg);
            }
            @Override
            public void onFinished() {
                // onFinished dismisses again, so the dialog closes whichever of onSuccess or
                // onError ran.
                loadingDialog.dismiss();
            }
        });
    }
    private void initListView(){
        adapter = new FreshOrderListAdapter(this, strList, new FreshOrderCallBack() {
            @Override
            public void orderClick(String orderId) {
                LogUtils.i("选择调拨单");
                // The caller reads the chosen id from the "sheetid" extra in its activity result.
                Intent intent=new Intent();
                intent.putExtra("sheetid",orderId);
                setResult(Activity.RESULT_OK,intent);
                mContext.finish();
            }

            @Override
            public void deleteClick(String orderId) {
                LogUtils.i("删除调拨单");
                deleteOrder(orderId);
            }
        });
        listView.setAdapter(adapter);


    }
    /**
     * Posts the account and the sheet id; the local list is only changed once the server reports
     * "Y".
     */
    private void deleteOrder(final String orderId) {
        loadingDialog.show();
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        parames.put("sheetId", orderId);
        RequestInternet.requestPost("/api/v1/freshChange/delete", parames, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.i("大类列表请求结果是：" + result);
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                if (null != baseBean && "Y".equals(baseBean.flag)) {//成功
                    ToastUtils.show("删除成功");
                    // Removes the first entry equal to orderId; if the id is not in the list,
                    // nothing changes and the adapter is refreshed unchanged.
                    strList.remove(orderId);
                    adapter.updateData(strList);
                }else if(baseBean != null && baseBean.error != null) {
                    ToastUtils.show("删除失败:" + baseBean.error.message);
                }else {
                    ToastUtils.show("删除失败");
                }
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, msg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
