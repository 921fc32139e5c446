/*
 * Shows the sheet IDs of the distribution orders passed in through the serializable "list" extra.
 * Tapping one returns its sheet ID as "result" with RESULT_OK and closes the screen.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BuildOrderListBean;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SortCommonListActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;

    private List<String> strList;// 显示在ListView上的字符串列表
    private ArrayAdapter<String> adapter;

    private List<BuildOrderListBean.BuildOrderBean> orderList;

    @Override
    protected void initView() {
        setContentView(R.layout.sort_list_activity);
        ButterKnife.bind(this);

        initTitleBar("rf");
        setMidTxt("分货单选择");

        // Without the "list" extra the screen stays empty and has no click handler.
        if (!getIntent().hasExtra("list")) {
            return;
        }
        initData();
        initListener();
    }

    private void initData() {
        strList = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strList);
        listView.setAdapter(adapter);

        orderList = new ArrayList<>();
        // strList is built in the same order as orderList, so a list position indexes both.
        orderList.addAll((ArrayList<BuildOrderListBean.BuildOrderBean>) getIntent().getSerializableExtra("list"));

        if (orderList != null && orderList.size() > 0) {
            for (BuildOrderListBean.BuildOrderBean bean : orderList) {
                strList.add(bean.getSheetid());
            }
            adapter.notifyDataSetChanged();
        } else {
            // An empty list only shows a notice, and there is nothing to tap.
            ToastUtils.show(mContext, "暂无分货单");
        }
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped position maps directly to orderList.
                intent.putExtra("result", orderList.get(position).getSheetid());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
