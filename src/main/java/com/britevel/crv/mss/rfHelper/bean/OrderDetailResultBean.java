/*
 * Response wrapper that adds the list of order lines to BaseBean's fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

/**
 * 描述：订单详情列表
 */
public class OrderDetailResultBean extends BaseBean {
    public List<OrderDetailBean> data;
}
