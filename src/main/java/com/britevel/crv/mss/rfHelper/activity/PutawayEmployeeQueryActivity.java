/*
 * Lets the operator build a list of staff for a sheet and submit it, or, when launched with a
 * preset list, only shows that list. initData reads the sheetId and fhUserList extras, wires the
 * clear, confirm and query controls, and fills strList, the list the single ArrayAdapter shows.
 * queryEmployee fetches one person by the typed code and appends them to employeeBeanList, then
 * rebuilds strList from those beans. confirmEmployee posts the codes of all beans with the sheet
 * id and, on success, opens the print screen and closes this one. The two lists are the shared
 * state: beans are what gets submitted, strings are what the list view displays.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.SortEmployeeBean;
import com.britevel.crv.mss.rfHelper.bean.SortEmployeeResultBean;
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

public class PutawayEmployeeQueryActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Sheet number taken from the launching intent; it is sent with the confirmation and forwarded
     * to the print screen.
     */
    String sheetId;
    private ArrayAdapter<String> adapter;
    /**
     * Display rows in the form code|name. After initData hands this exact list object to the
     * adapter, it must only be changed in place with clear and add; assigning a new list would
     * leave the adapter showing the old one.
     */
    private List<String> strList = new ArrayList<>();
    /**
     * People chosen so far; its size decides whether confirming is allowed, and its userCode
     * values make up the submitted userList.
     */
    private List<SortEmployeeBean> employeeBeanList = new ArrayList<>();
    Button clear_bt, confirm_bt;
    EditText usercode_et;
    TextView query_tv;
    LinearLayout topsearch_ll, bottom_ll;

    /**
     * Comma-separated code|name entries passed by the caller; a non-empty value switches the
     * screen to view-only mode.
     */
    String fhUserList;

    @Override
    protected void initView() {
        setContentView(R.layout.putaway_queryemployee_activity);
        // Binding has to run before initData, which sets the adapter on the injected listView;
        // binding later would leave listView null at that point.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("选择上货人员");
        initData();
    }

    private void initData() {
        topsearch_ll = findViewById(R.id.topsearch_ll);
        bottom_ll = findViewById(R.id.bottom_ll);
        clear_bt = findViewById(R.id.clear_bt);
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are emptied together so the display and the submission list stay in
                // step; confirm will then refuse with a toast.
                strList.clear();
                employeeBeanList.clear();
                adapter.notifyDataSetChanged();
            }
        });

        confirm_bt = findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs at least one person; with an empty list only a prompt toast is
                // shown.
                if (employeeBeanList.size() > 0) {
                    new android.support.v7.app.AlertDialog.Builder(PutawayEmployeeQueryActivity.this)
                            .setMessage("确认后将无法修改上货员列表，是否继续")
                            .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    confirmEmployee();
                                }
                            }).setPositiveButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    ToastUtils.show("请添加分货人员");
                }
            }
        });

        fhUserList = getIntent().getStringExtra("fhUserList");
        // With no preset list the search bar and bottom buttons are shown for editing; with one
        // they are hidden, so the list can only be viewed.
        if (TextUtils.isEmpty(fhUserList)) {
            topsearch_ll.setVisibility(View.VISIBLE);
            bottom_ll.setVisibility(View.VISIBLE);
        } else {
            topsearch_ll.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.GONE);
        }

        sheetId = getIntent().getStringExtra("sheetId");
        // The list is replaced before the adapter is created below, so the adapter wraps this new
        // instance.
        strList = new ArrayList<>();

        if (!TextUtils.isEmpty(fhUserList)) {
            // Example: "A|X,B" splits into the entries "A|X" and "B"; each entry is then split on
            // the literal pipe.
            String[] userCodes = fhUserList.split(",");
            for (int i = 0; i < userCodes.length; i++) {
                String[] result = userCodes[i].split("\\|");
                strList.add(userCodes[i]);
                // Entries that do not split into exactly two parts are still added for display at
                // first but produce no bean.
                if (result.length == 2) {
                    SortEmployeeBean employeeBean = new SortEmployeeBean();
                    employeeBean.fhUserCode = result[0];
                    employeeBean.fhUserName = result[1];
                    employeeBeanList.add(employeeBean);
                }
            }
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strList);
        listView.setAdapter(adapter);
        // Rebuilds the display from beans. For "A|X,B" strList starts as [A|X, B] with one bean
        // A/X, and ends as [A|X], so B disappears. If no entry had two parts the bean list is
        // empty and the raw entries stay shown.
        if (employeeBeanList != null && employeeBeanList.size() > 0) {
            strList.clear();
            for (SortEmployeeBean employeeBean : employeeBeanList) {
                // Preset beans fill fhUserCode and fhUserName, whereas beans from a lookup are
                // displayed through userCode and userName.
                strList.add(employeeBean.fhUserCode + "|" + employeeBean.fhUserName);
            }
            adapter.notifyDataSetChanged();
        }

        usercode_et = (EditText) findViewById(R.id.usercode_et);
        query_tv = (TextView) findViewById(R.id.query_tv);
        query_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an input of only spaces count as empty.
                String userCode = usercode_et.getText().toString().trim();
                if (TextUtils.isEmpty(userCode)) {
                    ToastUtils.show("请先输入人员编号");
                    return;
                }
                queryEmployee(userCode);
            }
        });
    }

    /**
     * 查询人员
     */
    private void queryEmployee(final String userCode) {
        // Shows the inherited loading dialog; both callbacks hide it first, so every response path
        // closes it.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        // The logged-in username stored in shared preferences goes with the request as account.
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        RequestInternet.requestGet("/api/v1/dispatch/cargo/user", params, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.hide();
                LogUtils.i("人员查询结果是:" + json);
                SortEmployeeResultBean resultBean = new Gson().fromJson(json, SortEmployeeResultBean.class);
                // A null parse result or missing data shows the server message, or nothing after
                // the colon when parsing gave null; the list and the input are left unchanged.
                if (resultBean == null || resultBean.data == null) {
                    ToastUtils.show("人员查询失败:" + (resultBean == null ? "" : resultBean.message));
                    return;
                }
                // The input is cleared as soon as a person is found, even if the check below then
                // reports a duplicate.
                usercode_et.setText("");
                // The duplicate check compares stored codes with the code the server returned,
                // before that code is overwritten with the typed one.
                for (SortEmployeeBean employeeBean : employeeBeanList) {
                    if (employeeBean.userCode.equals(resultBean.data.userCode)) {
                        ToastUtils.show("人员已添加");
                        return;
                    }
                }
                // The stored code is the one the operator typed, so later duplicate checks and the
                // submitted userList use the entered code.
                resultBean.data.userCode = userCode;
                employeeBeanList.add(resultBean.data);
                // The whole display list is rebuilt from the beans; after adding U2 to U1 it shows
                // U1|N1 and U2|N2.
                strList.clear();
                for (SortEmployeeBean employeeBean : employeeBeanList) {
                    strList.add(employeeBean.userCode + "|" + employeeBean.userName);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errMsg) {
                loadingDialog.hide();
                ToastUtils.show("人员查询失败:" + errMsg);
            }
        });
    }

    /**
     * 确认添加人员
     */
    private void confirmEmployee() {
        Map<String, String> params = new HashMap<>();
        StringBuilder userStr = new StringBuilder();
        // Joins the userCode values with commas; with both lists holding U1 and U2 the loop gives
        // "U1,U2", the comma being skipped after the last index of strList.
        for (int i = 0; i < employeeBeanList.size(); i++) {
            userStr.append(employeeBeanList.get(i).userCode);
            if (i != strList.size() - 1) {
                userStr.append(",");
            }
        }
        LogUtils.i("拼接的结果是:" + userStr.toString());
        params.put("userList", userStr.toString());
        params.put("sheetId", sheetId);
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // The dialog is shown only after the parameters are built and is hidden in both callbacks.
        loadingDialog.show();
        RequestInternet.requestPost("/api/v1/dispatch/user", params, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.hide();
                LogUtils.i("添加分货人员结果是:" + json);
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                // Only the flag "Y" counts as success; any other flag, or a body that parses to
                // null, shows the generic failure toast.
                if (baseBean != null && "Y".equals(baseBean.flag)) {
                    Intent intent = new Intent(PutawayEmployeeQueryActivity.this, SortPrintActivity.class);
                    intent.putExtra("sheetId", sheetId);
                    // Same print endpoint that PutawayTaskActivity passes when printing box labels
                    // directly.
                    intent.putExtra("printtempUrl", "/api/v1/dispatch/cargo/print");//	上架
                    startActivity(intent);
                    // Closing this screen means pressing back on the print screen does not return
                    // to a list that was already submitted.
                    finish();
                } else {
                    ToastUtils.show("添加人员失败");
                }
            }

            @Override
            public void onError(String errMsg) {
                loadingDialog.hide();
                ToastUtils.show("添加人员失败:" + errMsg);
            }
        });
    }
}
