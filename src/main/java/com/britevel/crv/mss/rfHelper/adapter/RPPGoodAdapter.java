/*
 * Shows one row per RPPGoodBean with a 1-based row number, the product description, the facing
 * size as width×height×depth and the barcode. The adapter keeps the caller's list reference as
 * given. Rows are recycled, so each getView call rewrites all four text views.
 */
package com.britevel.crv.mss.rfHelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.RPPGoodBean;

import java.util.List;

/**
 * RPP 货架商品列表：位置、商品、宽高深、条码
 */
public class RPPGoodAdapter extends BaseAdapter {
    private Context context;
    private List<RPPGoodBean> list;

    public RPPGoodAdapter(Context context, List<RPPGoodBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still read the list directly, which is
        // fine because ListView only asks for positions below this count.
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
            // Inflate only when no recycled row is offered. Passing parent with attachToRoot false
            // lets the row take the list's layout params without being added to it here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rpp_good_layout, parent, false);
        }
        // The position is shown plus one, so the first row reads 1. The size text joins the three
        // strings as given, e.g. "30", "20" and "10" give 30×20×10.
        RPPGoodBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_rpp_position_tv)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.item_rpp_goodInfo_tv)).setText(bean.getProductDescription());
        ((TextView) convertView.findViewById(R.id.item_rpp_size_tv)).setText(bean.getFacingWide() + "×" + bean.getFacingHight() + "×" + bean.getFacingDeep());
        ((TextView) convertView.findViewById(R.id.item_rpp_barcode_tv)).setText(bean.getProductBarcode());
        return convertView;
    }
}
