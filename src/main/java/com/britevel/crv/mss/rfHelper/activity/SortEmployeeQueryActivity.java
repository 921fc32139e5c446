/*
 * Lets the user build the list of sorting staff for a sheet, or only view a list passed in. When
 * the "fhUserList" extra is empty, the search bar and bottom buttons are shown. Each lookup by
 * employee code sends a GET, rejects a code already in the list, and rebuilds the displayed list.
 * Confirming POSTs the comma-joined codes with the sheet id and the current account, then opens
 * the goods input screen for the same sheet and closes. strList (display text) and
 * employeeBeanList (beans) are kept in step: every change rebuilds strList from the beans and
 * notifies the adapter.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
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

/**
 * 分货人员选择界面
 */
public class SortEmployeeQueryActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    //顶部搜索节点
    LinearLayout topsearch_ll;
    //底部按钮节点
    LinearLayout bottom_ll;
    //人员编号输入框
    EditText usercode_et;
    /**
     * Clickable text that starts a lookup of the code typed into usercode_et.
     */
    TextView query_tv;
    //清空按钮
    Button clear_bt;
    //确认按钮
    Button confirm_bt;

    /**
     * Wraps strList, so the list must be changed in place (clear/add) rather than replaced once
     * the adapter exists.
     */
    private ArrayAdapter<String> adapter;
    //传回界面显示的列表
    private List<String> strList = new ArrayList<>();
    //人员对应的Bean
    private List<SortEmployeeBean> employeeBeanList = new ArrayList<>();
    /**
     * Sheet id from the launching intent; sent with the confirm request and passed on to
     * SortGoodsInputActivity.
     */
    String sheetId;
    /**
     * Comma-separated "code|name" entries, e.g. "1001|Li,1002|Wang"; when non-empty the screen is
     * read-only.
     */
    String fhUserList;

    @Override
    protected void initView() {
        setContentView(R.layout.sort_queryemployee_activity);
        // Must run before listView is used, since it fills the @BindView field.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("选择分货人员");
        initData();
    }

    /**
     * 初始化视图
     */
    private void initData() {
        topsearch_ll = findViewById(R.id.topsearch_ll);
        bottom_ll = findViewById(R.id.bottom_ll);
        clear_bt = findViewById(R.id.clear_bt);
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空列表
                strList.clear();
                // Both lists are emptied, so a later confirm finds no staff and shows the "please
                // add" toast.
                employeeBeanList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        confirm_bt = findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户确认添加分货人员
                if (employeeBeanList.size() > 0) {
                    // The "是" (yes) choice is on the negative button and runs confirmEmployee; "否"
                    // is on the positive button and only closes the dialog.
                    new AlertDialog.Builder(SortEmployeeQueryActivity.this).setMessage("确认后将无法修改分货员列表，是否继续").setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            confirmEmployee();
                        }
                    }).setPositiveButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                } else {
                    ToastUtils.show("请添加分货人员");
                }

            }
        });
        fhUserList = getIntent().getStringExtra("fhUserList");
        // A missing extra gives null, which TextUtils.isEmpty also treats as empty, so the
        // editable mode is used.
        if (TextUtils.isEmpty(fhUserList)) {
            //未添加人员信息
            topsearch_ll.setVisibility(View.VISIBLE);
            bottom_ll.setVisibility(View.VISIBLE);
        } else {
            //已经添加了人员信息，这里只用来显示
            topsearch_ll.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.GONE);
        }
        sheetId = getIntent().getStringExtra("sheetId");
        // strList is replaced here, before the adapter is built, so the adapter below wraps this
        // new list.
        strList = new ArrayList<>();
        if (!TextUtils.isEmpty(fhUserList)) {
            String[] userCodes = fhUserList.split(",");
            for (int i = 0; i < userCodes.length; i++) {
                // The pipe is escaped because split takes a regex. "1001|Li" gives ["1001","Li"];
                // an entry without exactly two parts is added to strList but not to the beans.
                String[] codeAndName = userCodes[i].split("\\|");
                strList.add(userCodes[i]);
                if (codeAndName.length == 2) {
                    SortEmployeeBean bean = new SortEmployeeBean();
                    bean.fhUserCode = codeAndName[0];
                    bean.fhUserName = codeAndName[1];
                    employeeBeanList.add(bean);
                }
            }
        }
        adapter = new ArrayAdapter<>(SortEmployeeQueryActivity.this, android.R.layout.simple_list_item_1, strList);
        listView.setAdapter(adapter);
        // Rebuilds the display from the beans, so malformed entries drop out: "1001|Li,bad" ends
        // up showing only "1001|Li".
        if (employeeBeanList != null && employeeBeanList.size() > 0) {
            //如果已经添加了分货员列表
            strList.clear();
            for (SortEmployeeBean bean : employeeBeanList) {
                strList.add(bean.fhUserCode + "|" + bean.fhUserName);
            }
            adapter.notifyDataSetChanged();
        }
        usercode_et = findViewById(R.id.usercode_et);
        query_tv = findViewById(R.id.query_tv);
        query_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so input of only spaces counts as empty.
                String employeeCode = usercode_et.getText().toString().trim();
                if (TextUtils.isEmpty(employeeCode)) {
                    ToastUtils.show("请先输入人员编号");
                } else {
                    queryEmployee(employeeCode);
                }
            }
        });
    }

    /**
     * 根据人员编号查询相关人员
     *
     * @param employeeCode 人员编号
     */
    private void queryEmployee(String employeeCode) {
        // Hidden again in both onSuccess and onError.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userCode", employeeCode);
        //带上当前登录账号
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestGet("/api/v1/dispatch/user", params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.hide();
                LogUtils.i("人员查询结果是:" + result);
                SortEmployeeResultBean resultBean = new Gson().fromJson(result, SortEmployeeResultBean.class);
                // Only a non-null data object counts as found; the response's flag is not checked
                // here.
                if (resultBean != null && resultBean.data != null) {
                    //查询到相关人员了
                    usercode_et.setText("");
                    //先检验是否已经添加过了这个用户了
                    for (SortEmployeeBean bean : employeeBeanList) {
                        // Duplicates are matched by code alone. The input box is already cleared,
                        // even when the code turns out to be a duplicate.
                        if (bean.fhUserCode.equals(resultBean.data.fhUserCode)) {
                            ToastUtils.show("人员已添加");
                            return;
                        }
                    }
                    // The new bean is appended, then the display strings are rebuilt from all
                    // beans in order.
                    employeeBeanList.add(resultBean.data);
                    strList.clear();
                    for (SortEmployeeBean bean : employeeBeanList) {
                        strList.add(bean.fhUserCode + "|" + bean.fhUserName);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // When the body could not be parsed, the message part is left empty.
                    ToastUtils.show("人员查询失败:" + (resultBean == null ? "" : resultBean.message));
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.hide();
                ToastUtils.show("人员查询失败:" + error);
            }
        });

    }

    /**
     * 确定需要的人员
     */
    private void confirmEmployee() {
        Map<String, String> params = new HashMap<>();
        params.put("sheetId", sheetId);
        StringBuilder sb = new StringBuilder();
        // Joins codes with commas, e.g. beans 1001 and 1002 give "1001,1002". The last-element
        // check uses strList's size, so it relies on strList and employeeBeanList having equal
        // length.
        for (int i = 0; i < employeeBeanList.size(); i++) {
            sb.append(employeeBeanList.get(i).fhUserCode);
            if (i != strList.size() - 1) {
                sb.append(",");
            }
        }
        //将用户编号拼接为,分割的结果
        LogUtils.i("拼接的结果是:" + sb.toString());
        params.put("fhUserList", sb.toString());
        //带上当前登录账号
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        loadingDialog.show();
        RequestInternet.requestPost("/api/v1/dispatch/user", params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.hide();
                LogUtils.i("添加分货人员结果是:" + result);
                BaseBean resultBean = new Gson().fromJson(result, BaseBean.class);
                // Only a flag of "Y" counts as success; anything else, including an unparsed body,
                // shows the failure toast.
                if (resultBean != null && "Y".equals(resultBean.flag)) {
                    Intent intent = new Intent(SortEmployeeQueryActivity.this, SortGoodsInputActivity.class);
                    intent.putExtra("sheetId", sheetId);
                    startActivity(intent);
                    // Closes this screen after starting the goods input, so Back does not return
                    // to the staff list.
                    finish();
                } else {
                    ToastUtils.show("添加人员失败");
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.hide();
                ToastUtils.show("添加人员失败:" + error);
            }
        });
    }
}
