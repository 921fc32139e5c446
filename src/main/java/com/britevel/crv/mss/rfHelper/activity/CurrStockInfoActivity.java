/*
 * Shows the stock result list that CurrStockActivity passes in the "data" extra, with one
 * key/value row per item: controlName as the key and result as the value. If the list is absent or
 * empty, it shows a toast and closes.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.CurrStockBean;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrStockInfoActivity extends BaseActivity {

    private Context context;
    private LinearLayout rootLayout;
    private List<CurrStockBean.CurrStockInfoBean> dataList = new ArrayList<>();
    @Override
    protected void initView() {
        setContentView(R.layout.curr_stock_info_activity);
        initTitleBar("rf");
        setMidTxt("实时销售库存信息");
        initData();
    }

    private void initData() {
        context = this;
        rootLayout = $(R.id.root_layout);

        if(getIntent().hasExtra("data")){
            dataList.addAll((List<CurrStockBean.CurrStockInfoBean>)getIntent().getSerializableExtra("data"));
        }

        if(dataList==null || dataList.size()==0){
            ToastUtils.show(context,"查询没有结果哦~");
            finish();
        }else{
            for(CurrStockBean.CurrStockInfoBean bean:dataList){
                // Each item inflates its own info_item_layout row and appends it to root_layout in
                // list order, so three items give three rows from top to bottom.
                View view = LayoutInflater.from(context).inflate(R.layout.info_item_layout,null);
                TextView keyTv = (TextView)view.findViewById(R.id.item_key);
                TextView valueTv = (TextView)view.findViewById(R.id.item_value);

                keyTv.setText(bean.getControlName());
                valueTv.setText(bean.getResult());

                rootLayout.addView(view);
            }
        }
    }

}
