/*
 * Response wrapper whose data carries the new sheet id after a document is created.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：创建单据返回的结果实体类
 */
public class OrderCreateResultBean extends BaseBean {
    public OrderBean data;
}
