/*
 * Response wrapper whose data holds a single order summary.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：扫描类别，获取单据汇总信息
 */
public class OrderSummaryResultBean extends BaseBean {
    public OrderSummaryBean data;
}
