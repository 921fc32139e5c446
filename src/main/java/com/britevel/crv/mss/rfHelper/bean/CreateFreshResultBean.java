/*
 * Response wrapper whose data carries the new sheet id returned when a document is created.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：生鲜损益创建单据返回结果类
 */
public class CreateFreshResultBean  extends BaseBean{
    public OrderBean data;
}
