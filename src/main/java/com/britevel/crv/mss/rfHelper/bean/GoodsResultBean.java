/*
 * Response wrapper whose data holds a single scanned good.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：生鲜损益扫描商品返回结果类
 */
public class GoodsResultBean extends BaseBean{
    public GoodsBean data;
}
