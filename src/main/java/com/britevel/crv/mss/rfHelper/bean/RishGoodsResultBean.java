/*
 * Response wrapper with a total count as text and a list of items.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

public class RishGoodsResultBean extends BaseBean {
    /**
     * These fields are public and also have accessors, so both paths read and write the same
     * values.
     */
    public String totals;
    public List<RishGoodsBean> items;

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    public List<RishGoodsBean> getItems() {
        return items;
    }

    public void setItems(List<RishGoodsBean> items) {
        this.items = items;
    }
}
