/*
 * Shows the lines of one fresh transfer sheet and submits its review. The sheet id and an optional
 * "from" marker come from the intent. fetchOrderDetail posts the sheet id, and intitListItemView
 * inflates one check_item row per line and sums the line values into the total label. checkOrder
 * needs two authorization codes and posts them with the sheet id. On success it closes screens,
 * two when from is "breakOrder" and this one otherwise, then posts "clearSheetId" so
 * FreshAllotActivity empties its sheet field.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.OrderDetailBean;
import com.britevel.crv.mss.rfHelper.bean.OrderDetailResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.AppManager;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FreshAllotDetailListActivity extends BaseActivity {

    @BindView(R.id.breakagecode_tv)
    EditText breakagecode_tv;
    @BindView(R.id.fangsuncheckcode_et)
    EditText fangsuncheckcode_et;
    @BindView(R.id.item_ll)
    LinearLayout item_ll;
    @BindView(R.id.totalprice_tv)
    TextView totalprice_tv;
    @BindView(R.id.content_sv)
    ScrollView content_sv;

    List<String> list = new ArrayList<>();
    String sheetId = "";
    /**
     * Set from the "from" extra. Only the value "breakOrder" changes which screens close after a
     * successful review.
     */
    String from = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fresh_allot_detail_list);
        ButterKnife.bind(this);
        initTitleBar("rf");
        sheetId = getIntent().getStringExtra("sheetid");
        from = getIntent().getStringExtra("from");
        setMidTxt("生鲜调拨单" + sheetId);
        // The content stays hidden until a non-empty line list arrives. On an empty list, a failed
        // flag or a network error it is never shown.
        content_sv.setVisibility(View.INVISIBLE);
        fetchOrderDetail();
    }

    @OnClick({R.id.goodscheck_tv, R.id.finish_tv})
    public void onClick(View v) {
        if (v.getId() == R.id.goodscheck_tv) {
            LogUtils.i("点击审核");
            checkOrder();

        } else if (v.getId() == R.id.finish_tv) {
            LogUtils.i("点击完成");
            finish();
        }
    }

    private void fetchOrderDetail() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("sheetId", sheetId);
        RequestInternet.requestPost("/api/v1/freshChange/finished", map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("完成列表是:" + result);
                loadingDialog.dismiss();
                OrderDetailResultBean resultBean = new Gson().fromJson(result, OrderDetailResultBean.class);
                if (resultBean != null && "Y".equals(resultBean.flag)) {
                    // The list is passed on even when null, and intitListItemView handles that
                    // case.
                    intitListItemView(resultBean.data);
                } else {
                    if (resultBean != null && resultBean.error != null) {
                        ToastUtils.show("获取列表失败:" + resultBean.error.message);
                    } else {
                        ToastUtils.show("获取列表失败");
                    }
                }
            }

            @Override
            public void onError(String ex) {
                loadingDialog.dismiss();
                ToastUtils.show("获取列表失败:" + ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    private void intitListItemView(List<OrderDetailBean> data) {
        // Old rows are removed first, so calling this again replaces the list instead of adding to
        // it.
        item_ll.removeAllViews();
        float totalPrice = 0;
        if (data != null && data.size() > 0) {
            content_sv.setVisibility(View.VISIBLE);
            for (OrderDetailBean bean : data) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.check_item, null);
                TextView goodsname_tv = itemView.findViewById(R.id.goodsname_tv);
                goodsname_tv.setText("" + bean.goodsName);
                TextView goodscode_tv = itemView.findViewById(R.id.goodscode_tv);
                goodscode_tv.setText("" + bean.goodsId);
                TextView breakagecount_tv = itemView.findViewById(R.id.breakagecount_tv);
                breakagecount_tv.setText("" + bean.qty);
                TextView caigouprice_tv = itemView.findViewById(R.id.caigouprice_tv);
                caigouprice_tv.setText("" + bean.cost);
                TextView breakageprice_tv = itemView.findViewById(R.id.breakageprice_tv);
                breakageprice_tv.setText("" + bean.costValue);
                float f = 0;
                try {
                    // costValue is turned into text and then parsed, so a value that does not
                    // parse, such as null giving "null", is logged and left out of the total. Its
                    // row is still shown. For example, values 2.5, null and 1.0 give a total of
                    // 3.5.
                    f = Float.valueOf(bean.costValue + "");
                    totalPrice = totalPrice + f;
                } catch (Exception e) {
                    LogUtils.i("金额转换出错");
                }
                item_ll.addView(itemView);
            }
            // The total is written only for a non-empty list; otherwise the label keeps its
            // current text.
            totalprice_tv.setText("汇总金额:" + totalPrice);
        }
    }

    private void checkOrder() {
        String breakagecode = breakagecode_tv.getText().toString().trim();
        String fangsuncheckcode = fangsuncheckcode_et.getText().toString().trim();
        // The incoming-department code is checked before the loss-prevention code. Only the first
        // missing code is reported, and no request is sent.
        if (TextUtils.isEmpty(breakagecode)) {
            ToastUtils.show("请输入调入部门授权码");
            return;
        }
        if (TextUtils.isEmpty(fangsuncheckcode)) {
            ToastUtils.show("请输入防损部授权码");
            return;
        }

        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("sheetId", sheetId);
        //防损部授权码
        map.put("lossPrePowerCode", fangsuncheckcode);
        //调入部门授权码
        map.put("departPowerCode", breakagecode);
        RequestInternet.requestPost("/api/v1/freshChange/examine", map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("审核结果是:" + result);
                loadingDialog.dismiss();
                BaseBean resultBean = new Gson().fromJson(result, BaseBean.class);
                // Success requires flag "Y"; any other reply keeps this screen open and shows the
                // error message if there is one.
                if (resultBean != null && "Y".equals(resultBean.flag)) {
                    ToastUtils.show("审核成功");
                    // When the screen was opened with from equal to "breakOrder", AppManager's
                    // remove2Activity is called; otherwise only this activity finishes.
                    if (!TextUtils.isEmpty(from) && from.equals("breakOrder")) {
                        AppManager.getAppManager().remove2Activity();
                    } else {
                        mContext.finish();
                    }
                    // FreshAllotActivity's subscriber gets this on the main thread and clears its
                    // sheet id, so a reviewed sheet is not offered again.
                    EventBus.getDefault().post("clearSheetId");
                } else {
                    if (resultBean != null && resultBean.error != null) {
                        ToastUtils.show("审核失败:" + resultBean.error.message);
                    } else {
                        ToastUtils.show("审核失败");
                    }
                }
            }

            @Override
            public void onError(String ex) {
                loadingDialog.dismiss();
                ToastUtils.show("" + ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
