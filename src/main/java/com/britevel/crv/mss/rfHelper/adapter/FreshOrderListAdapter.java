/*
 * Lists order numbers and reports taps through FreshOrderCallBack. Tapping the number calls
 * orderClick and tapping delete calls deleteClick, each with that row's order number. The adapter
 * removes nothing itself; the owner changes the list and passes it back through updateData.
 */
package com.britevel.crv.mss.rfHelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.FreshOrderCallBack;

import java.util.List;

/**
 * 生鲜单号列表：点击单号查看明细，可删除
 */
public class FreshOrderListAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private FreshOrderCallBack callBack;

    public FreshOrderListAdapter(Context context, List<String> list, FreshOrderCallBack callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }

    /**
     * Keeps the given list reference and redraws; a null list shows no rows.
     */
    public void updateData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list_layout, parent, false);
        }
        // Listeners are reset on every call, because recycled rows would otherwise report the
        // order number they showed before.
        final String orderNo = list.get(position);
        TextView orderTv = (TextView) convertView.findViewById(R.id.item_order_no_tv);
        orderTv.setText(orderNo);
        orderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack is used without a null check, so it must be supplied to the
                // constructor.
                callBack.orderClick(orderNo);
            }
        });
        convertView.findViewById(R.id.item_order_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.deleteClick(orderNo);
            }
        });
        return convertView;
    }
}
