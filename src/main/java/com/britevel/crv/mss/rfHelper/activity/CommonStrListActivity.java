/*
 * Shows a list handed in by the caller and returns the tapped entry as the activity result. The
 * "flag" extra decides how the "list" extra is read: as reason-code beans, order beans or plain
 * strings. initData builds one display row per element in the same order as the source list, so
 * initListener can index that list by the tapped position. The caller must start this screen for a
 * result to receive the selection.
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
import com.britevel.crv.mss.rfHelper.bean.BuildOrderListBean;
import com.britevel.crv.mss.rfHelper.bean.ReasonCodeListBean;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonStrListActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;

    /**
     * Expected to be "reason", "order" or "freshallot"; any other value leaves the list empty.
     */
    private String flag;
    private List<String> strList, freshOrderList;
    private List<ReasonCodeListBean.ReasonCodeBean> reasonList;
    private List<BuildOrderListBean.BuildOrderBean> orderList;
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.reasoncode_list_activity);
        ButterKnife.bind(this);
        initTitleBar("rf");

        // If either extra is missing the method stops here, so flag stays null and no adapter or
        // listener is set.
        if (!getIntent().hasExtra("list") || !getIntent().hasExtra("flag")){
            return;
        }
        flag = getIntent().getStringExtra("flag");

        initData();
        initListener();

    }

    private void initData(){

        strList = new ArrayList<>();
        // The adapter is bound to the still-empty strList. Each branch fills the list and then
        // calls notifyDataSetChanged so the view shows the new rows.
        adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1, strList);
        listView.setAdapter(adapter);

        switch (flag){
            // 原因码
            case "reason":
                setMidTxt("原因码选择");
                reasonList = new ArrayList<>();
                // The extra is cast to an ArrayList of reason-code beans. Each row shows the field
                // value, two spaces, then the lookup text.
                reasonList.addAll((ArrayList<ReasonCodeListBean.ReasonCodeBean>)
                        getIntent().getSerializableExtra("list"));
                if (reasonList == null || reasonList.size() <= 0){
                    ToastUtils.show(mContext, "暂无原因码信息");
                }else {
                    for (ReasonCodeListBean.ReasonCodeBean bean : reasonList){
                        strList.add(bean.getFieldvalue() + "  " + bean.getLookup());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            // 生鲜调拨单
            case "order":
                setMidTxt("生鲜调拨单选择");
                orderList = new ArrayList<>();
                // Each order row shows the sheet id and the edit time, but only the sheet id is
                // returned on a tap.
                orderList.addAll((ArrayList<BuildOrderListBean.BuildOrderBean>)
                        getIntent().getSerializableExtra("list"));
                if (orderList == null || orderList.size() <= 0){
                    ToastUtils.show(mContext, "暂无报损单信息");
                }else {
                    for (BuildOrderListBean.BuildOrderBean bean : orderList){
                        strList.add(bean.getSheetid() + "  " + bean.getEdittime());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case "freshallot":
                setMidTxt("生鲜调拨单选择");
                freshOrderList = new ArrayList<>();
                // Plain strings are shown as they are and returned unchanged as the sheet id.
                freshOrderList.addAll(getIntent().getStringArrayListExtra("list"));
                if (freshOrderList == null || freshOrderList.size() <= 0){
                    ToastUtils.show(mContext, "暂无生鲜调拨单信息");
                }else {
                    strList.addAll(freshOrderList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    private void initListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the source list directly because strList has one row
                // per element. For "reason" the whole bean is returned under "result"; for the
                // other two flags a sheet id string is returned under "sheetid".
                Intent intent = new Intent();
                if (flag.equals("reason")){
                    intent.putExtra("result", (Serializable) reasonList.get(position));
                }else if (flag.equals("order")){
                    intent.putExtra("sheetid", orderList.get(position).getSheetid());
                }else if (flag.equals("freshallot")){
                    intent.putExtra("sheetid", freshOrderList.get(position));
                }
                // The result is set before finish, so the caller's result callback receives it
                // along with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
