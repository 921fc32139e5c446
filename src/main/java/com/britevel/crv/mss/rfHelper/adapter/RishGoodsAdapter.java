/*
 * Lists RishGoodsBean rows and hands clicks to a RishCheckCallBack. A tap on the info text calls
 * rishCheckOnClick with that row's bean, and a tap on the reason view calls fetchReasonCode. The
 * adapter only reports these clicks. updateData swaps in a new list and redraws the rows.
 */
package com.britevel.crv.mss.rfHelper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.RishCheckCallBack;
import com.britevel.crv.mss.rfHelper.bean.RishGoodsBean;

import java.util.List;

/**
 * 风险商品列表：点击商品进入验收，可选择原因码
 */
public class RishGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<RishGoodsBean> list;
    private RishCheckCallBack callBack;

    public RishGoodsAdapter(Context context, List<RishGoodsBean> list, RishCheckCallBack callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the ListView asks getCount
     * and getView again. Passing null shows an empty list.
     */
    public void updateData(List<RishGoodsBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rish_goods_layout, parent, false);
        }
        final RishGoodsBean bean = list.get(position);
        TextView infoTv = (TextView) convertView.findViewById(R.id.item_rish_info_tv);
        // Two lines: the name, then the barcode with the risk type. A third line with the reason
        // code and reason name is added only when reasonCode is non-empty, so a bean with no
        // reason shows two lines.
        String info = bean.goodName + "\n" + bean.barcode + "  风险类型：" + bean.riskType;
        if (!TextUtils.isEmpty(bean.reasonCode)) {
            info += "\n原因码：" + bean.reasonCode + "  " + bean.reasonName;
        }
        infoTv.setText(info);
        // Both listeners are set on every call, not only when a row is inflated. Otherwise a
        // recycled row would still report the bean it showed earlier; each listener captures this
        // position's final bean.
        infoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.rishCheckOnClick(bean);
            }
        });
        convertView.findViewById(R.id.item_rish_reason_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.fetchReasonCode(bean);
            }
        });
        return convertView;
    }
}
