/*
 * Lets the user pick a put-away sheet: on creation it fetches the sheets for the logged-in
 * account, lists their sheet ids, and a tap returns the chosen id to the caller. The tapped id is
 * put in the "result" extra with RESULT_OK before the screen finishes. The list shown and
 * orderList are kept index-aligned, and the tap handler relies on that alignment.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.PickInfoBean;
import com.britevel.crv.mss.rfHelper.bean.PutAwayResultBean;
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

/**
 * 上货单列表
 */

public class PutAwayCommonListActivity extends BaseActivity {

    /**
     * Filled in by ButterKnife.bind in initView, so it must not be used before that call.
     */
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Null until the first successful fetch; the tapped position indexes into it.
     */
    private List<PickInfoBean> orderList;
    /**
     * Backs the adapter directly, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<String> strList;
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.putaway_list_activity);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("上货单选择");

        initData();
        initListener();
        fetchPickOrder();
    }

    private void initData() {
        strList = new ArrayList<>();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strList);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Works because strList was built from orderList in the same order, so list
                // position equals orderList index.
                intent.putExtra("result", orderList.get(position).sheetId);
            setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * 获取上货单列表
     */
    private void fetchPickOrder() {
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        // The account is the stored username; it is the only parameter of this request.
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        RequestInternet.requestGet("/api/v1/dispatch/cargo/pick", params, new OnResponseListener() {

            @Override
            public void onSuccess(String responseStr) {
                loadingDialog.hide();
                LogUtils.i("获取上货单结果是:" + responseStr);

                PutAwayResultBean bean = new Gson().fromJson(responseStr, PutAwayResultBean.class);

                if (bean != null && "Y".equals(bean.flag)) {
                    if(bean.data != null){
                        orderList = bean.data.pickInfo;
                        strList.clear();
                        // Rebuilds the visible list from scratch, keeping one row per order in the
                        // same order.
                        for (PickInfoBean pickInfo : orderList ){
                            strList.add(pickInfo.sheetId);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // Only orderList is reset here; the rows already shown stay in strList.
                        orderList = null;
                    }
                } else {
                    ToastUtils.show("获取上货员列表失败");
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.hide();
                ToastUtils.show(mContext, errorMsg);
                LogUtils.i("请求失败:" + errorMsg);
            }

            @Override
            public void onFinished() {
                // Runs in addition to the hide calls in onSuccess and onError, so the inherited
                // dialog is fully dismissed once the request ends.
                loadingDialog.dismiss();
            }
        });
    }
}
