/*
 * Shows a list of strings, one per row, with the option of gray text for use in dialogs.
 */
package com.britevel.crv.mss.rfHelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.crv.mss.R;

import java.util.List;

/**
 * 字符串列表
 */
public class CommonStrListAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private String style;

    public CommonStrListAdapter(Context context, List<String> list) {
        this(context, list, null);
    }

    /**
     * @param style "light" 为浅色文字（对话框中使用）
     */
    public CommonStrListAdapter(Context context, List<String> list, String style) {
        this.context = context;
        this.list = list;
        this.style = style;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows. getItem and getView index the list directly, so they are
        // only called with positions below this count.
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
        // Rows are reused. The gray colour is applied on each call, and since style is fixed per
        // adapter, every row gets the same colour.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_str_layout, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_common_str_tv);
        tv.setText(list.get(position));
        if ("light".equals(style)) {
            tv.setTextColor(Color.GRAY);
        }
        return convertView;
    }
}
