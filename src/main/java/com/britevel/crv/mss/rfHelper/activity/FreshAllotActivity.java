/*
 * Lets the user choose a fresh-goods category and a transfer sheet, then opens either the entry
 * screen or the review screen for that sheet. initView loads the categories through fetchBigClass.
 * That fills bigtypeList and categoryBeanList in the same order, and the spinner listener copies
 * the chosen bean's id into cateGray, which createBreakOrder needs before it can ask the server
 * for a new sheet. breakage_tv holds the current sheet id. It is set from the
 * FreshOrderListActivity result or from a newly created sheet, and cleared when a "clearSheetId"
 * event arrives on the EventBus. The confirm and check buttons pass its trimmed text as the
 * "sheetid" extra.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.CategoryBean;
import com.britevel.crv.mss.rfHelper.bean.CategoryResultBean;
import com.britevel.crv.mss.rfHelper.bean.CreateFreshResultBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreshAllotActivity extends BaseActivity {

    /**
     * Shared sheet-id field: onActivityResult, createBreakOrder's success branch and onEvent write
     * it, and the confirm and check buttons read it.
     */
    @BindView(R.id.breakage_tv)
    TextView breakage_tv;
    @BindView(R.id.breakagebigtype_sp)
    Spinner breakagebigtype_sp;

    /**
     * Spinner labels built as categoryId + "|" + categoryName, for example id "01" and name
     * "Fruit" give "01|Fruit". Index i here matches bean i in categoryBeanList, so a spinner
     * position can be mapped back to its bean.
     */
    private List<String> bigtypeList = new ArrayList<>();
    private ArrayAdapter<String> bigtypeAdapter;
    private List<CategoryBean> categoryBeanList;
    /**
     * Id of the selected category. It stays empty until the spinner listener sets it, and
     * createBreakOrder stops with a toast while it is empty.
     */
    private String cateGray = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fresh_allot);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("生鲜调拨");
        fetchBigClass();
        // Registering lets onEvent receive the clear message that FreshAllotDetailListActivity
        // posts after a successful review.
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.selectorder_tv, R.id.createbreakorder_tv, R.id.confirm_tv, R.id.check_tv})
    public void onClick(View v) {
        if (v.getId() == R.id.selectorder_tv) {
            LogUtils.i("选单");
            // Request code 100 must match the check in onActivityResult, or the picked sheet id is
            // ignored.
            startActivityForResult(new Intent(this, FreshOrderListActivity.class), 100);

        } else if (v.getId() == R.id.confirm_tv) {
            LogUtils.i("确认");
            // The text is trimmed, so a field holding only spaces counts as empty and no screen is
            // opened.
            String sheetId = breakage_tv.getText().toString().trim();
            if (TextUtils.isEmpty(sheetId)) {
                ToastUtils.show("请选择或新建调拨单");
                return;
            }
            startActivity(new Intent(this, FreshBreakOrderActivity.class)
                    .putExtra("sheetid", sheetId));

        } else if (v.getId() == R.id.check_tv) {
            LogUtils.i("审核");
            String sheetId = breakage_tv.getText().toString().trim();
            if (TextUtils.isEmpty(sheetId)) {
                ToastUtils.show("请选择调拨单");
                return;
            }
            startActivity(new Intent(this, FreshAllotDetailListActivity.class)
                    .putExtra("sheetid", sheetId));

        } else if (v.getId() == R.id.createbreakorder_tv) {
            createBreakOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK reply with data to request 100 changes the sheet id; a cancelled pick
        // keeps the current one. Joining with "" turns a missing extra into the text "null".
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            breakage_tv.setText("" + data.getStringExtra("sheetid"));
        }
    }

    /**
     * 订阅事件，收到 clearSheetId 时清空单号
     *
     * @param msg 事件内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Other String events on the bus are ignored; only this exact text clears the sheet id.
        if ("clearSheetId".equals(msg)) {
            breakage_tv.setText("");
        }
    }

    private void createBreakOrder() {
        if (TextUtils.isEmpty(cateGray)) {
            ToastUtils.show("请先选择大类");
            return;
        }
        // The body sends the stored user name, the fixed type "8" and the selected category id.
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("type", "8");
        map.put("categoryId", cateGray);
        loadingDialog.show();
        RequestInternet.requestPost(Constants.RequestUrl.CREATE_BREAK_ORDER, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("新建大类结果是：" + result);
                loadingDialog.dismiss();
                CreateFreshResultBean resultBean = new Gson().fromJson(result, CreateFreshResultBean.class);
                // A reply counts as success only when flag is "Y". The new sheet id then goes into
                // breakage_tv, where the confirm and check buttons pick it up.
                if (resultBean != null && "Y".equals(resultBean.flag)) {
                    if (resultBean.data != null) {
                        breakage_tv.setText("" + resultBean.data.newSheetId);
                    }
                } else {
                    if (resultBean != null && resultBean.error != null) {
                        ToastUtils.show("请求出错:" + resultBean.error.message);
                    } else {
                        ToastUtils.show("请求出错:");
                    }
                }
            }

            @Override
            public void onError(String ex) {
                ToastUtils.show(mContext, ex);
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    private void fetchBigClass() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestPost("/api/v1/freshChange/categoryList", map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("大类列表请求结果是：" + result);
                loadingDialog.dismiss();
                CategoryResultBean resultBean = new Gson().fromJson(result, CategoryResultBean.class);
                if (resultBean != null && "Y".equals(resultBean.flag)) {
                    // The beans are stored, and their labels are appended in the same loop, so
                    // spinner positions and bean indexes stay aligned.
                    categoryBeanList = resultBean.data;
                    for (CategoryBean sdBean : resultBean.data) {
                        bigtypeList.add(sdBean.categoryId + "|" + sdBean.categoryName);
                    }
                    updateBigClassView();
                } else {
                    if (resultBean != null && resultBean.error != null) {
                        ToastUtils.show("请求出错:" + resultBean.error.message);
                    } else {
                        ToastUtils.show("请求出错");
                    }
                }
            }

            @Override
            public void onError(String ex) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    private void updateBigClassView() {
        // The adapter wraps bigtypeList itself, so the spinner shows the labels built in
        // fetchBigClass.
        bigtypeAdapter = new ArrayAdapter<>(mContext, R.layout.support_simple_spinner_dropdown_item, bigtypeList);
        bigtypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        breakagebigtype_sp.setAdapter(bigtypeAdapter);
        breakagebigtype_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("第" + position + "个被选中了");
                // The size check stops a position with no matching bean from reaching get(); in
                // that case cateGray keeps its earlier value.
                if (categoryBeanList != null && categoryBeanList.size() > position) {
                    cateGray = categoryBeanList.get(position).categoryId;
                    LogUtils.i("大类id是" + cateGray);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 is selected only when there are labels. Once the listener reports it,
        // cateGray holds the first category's id, so a sheet can be created without touching the
        // spinner.
        if (bigtypeList.size() > 0) {
            breakagebigtype_sp.setSelection(0);
        }
    }
}
