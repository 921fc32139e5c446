/*
 * Shows the risk goods of one direct-delivery sheet, lets the user pick a reason code for each
 * item, and opens the acceptance detail screen for an item once it has a code. initView reads the
 * sheet id from the intent and loads the list through getRishGoods. The adapter reports row
 * actions back through rishCheckOnClick and fetchReasonCode. fetchReasonCode remembers the tapped
 * item, fetches the reason list and opens a picker with request code 6. onActivityResult writes
 * the picked code and name onto that remembered item and refreshes the adapter.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.RishCheckCallBack;
import com.britevel.crv.mss.rfHelper.adapter.RishGoodsAdapter;
import com.britevel.crv.mss.rfHelper.bean.ReasonCodeListBean;
import com.britevel.crv.mss.rfHelper.bean.RishGoodsBean;
import com.britevel.crv.mss.rfHelper.bean.RishGoodsResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直送验收-风险商品审核
 */
public class RiskGoodsAuditActivity extends BaseActivity implements RishCheckCallBack {
    private TextView totalsTv;
    private RishGoodsAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced; notifyDataSetChanged then shows the new contents.
     */
    private List<RishGoodsBean> rishList;
    private String sheetid;
    //正在选择原因码的商品
    private RishGoodsBean reasonGoodsBean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_risk_goods_audit);
        initTitleBar("rf");
        setMidTxt("风险商品审核");
        sheetid = getIntent().getStringExtra("sheetid");

        totalsTv = $(R.id.risk_totalsTv);
        rishList = new ArrayList<>();
        // Passing this as the RishCheckCallBack routes the adapter's row actions to
        // rishCheckOnClick and fetchReasonCode.
        adapter = new RishGoodsAdapter(mContext, rishList, this);
        ((ListView) $(R.id.risk_listView)).setAdapter(adapter);
        // The list loads as soon as the view is built, using the sheet id read above.
        getRishGoods();
    }

    //获取单据的风险商品
    private void getRishGoods() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // The sheet id from the intent is sent under the key busiNo.
        map.put("busiNo", sheetid);
        RequestInternet.post("/api/deliverCheck/getrisk", map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("直送验收-风险商品：" + result);
                RishGoodsResultBean bean = new Gson().fromJson(result, RishGoodsResultBean.class);
                if (TextUtils.equals("Y", bean.flag)) {
                    // Clearing before addAll makes a reload replace the rows instead of appending;
                    // a null item list leaves the list empty, which triggers the no-risk-goods
                    // toast below.
                    rishList.clear();
                    if (bean.getItems() != null) {
                        rishList.addAll(bean.getItems());
                    }
                    totalsTv.setText(bean.getTotals());
                    adapter.notifyDataSetChanged();
                    if (rishList.size() == 0) {
                        ToastUtils.show("暂无风险商品");
                    }
                } else {
                    ToastUtils.show(bean.error.message);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show("请求错误" + error);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, true);
    }

    @Override
    public void rishCheckOnClick(RishGoodsBean bean) {
        // The detail screen needs a reason code, so an item without one must first go through
        // fetchReasonCode.
        if (TextUtils.isEmpty(bean.reasonCode)) {
            ToastUtils.show("请先选择原因码");
            return;
        }
        startActivity(new Intent(mContext, DirectAcceptanceInfoActivity.class)
                .putExtra("busiNum", sheetid)
                .putExtra("rishGoodsBean", bean));
    }

    @Override
    public void fetchReasonCode(RishGoodsBean bean) {
        // Remembers which item the picker is for, so the result for request code 6 can be written
        // back onto it.
        reasonGoodsBean = bean;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestGet("/api/search/riskCause", map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                // This listener has no onFinished, so the dialog is dismissed separately in
                // onSuccess and in onError.
                loadingDialog.dismiss();
                LogUtils.i("风险商品-获取原因码：" + result);
                ReasonCodeListBean bean = new Gson().fromJson(result, ReasonCodeListBean.class);
                if (TextUtils.equals(bean.flag, "Y")) {
                    Intent intent = new Intent(mContext, CommonStrListActivity.class)
                            .putExtra("list", (Serializable) bean.getItems())
                            .putExtra("flag", "reason");
                    // Request code 6 ties the picker's result to the branch in onActivityResult.
                    startActivityForResult(intent, 6);
                } else {
                    ToastUtils.show(mContext, bean.error.message);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check skips a request-6 result that arrives when no item has been remembered.
        if (requestCode == 6 && resultCode == RESULT_OK && reasonGoodsBean != null) {
            //原因码回传
            ReasonCodeListBean.ReasonCodeBean reasonBean =
                    (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
            // The picked entry's fieldvalue becomes the item's code and its lookup becomes the
            // shown name.
            reasonGoodsBean.reasonCode = reasonBean.getFieldvalue();
            reasonGoodsBean.reasonName = reasonBean.getLookup();
            adapter.notifyDataSetChanged();
        }
    }
}
