/*
 * Response wrapper that nests a PutAwayBean, which itself extends BaseBean, as its data.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：上架结果
 */
public class PutAwayResultBean extends  BaseBean{
    public PutAwayBean data;
}
