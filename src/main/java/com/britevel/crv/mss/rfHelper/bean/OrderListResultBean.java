/*
 * Response wrapper whose data holds the order list as a DataBean of strings.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：扫描类别，获取单据列表
 */
public class OrderListResultBean extends BaseBean {
    public DataBean data;
}
