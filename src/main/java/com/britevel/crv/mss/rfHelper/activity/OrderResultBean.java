/*
 * Wraps a sheet-id list as the data of a BaseBean response.
 */
package com.britevel.crv.mss.rfHelper.activity;

import com.britevel.crv.mss.rfHelper.bean.BaseBean;

public class OrderResultBean extends BaseBean {
    public OrderListBean data;
}
