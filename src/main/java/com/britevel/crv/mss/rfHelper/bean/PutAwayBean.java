/*
 * Response bean listing put-away entries in pickInfo.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

/**
 * 描述：上架返回数据
 */
public class PutAwayBean  extends  BaseBean{
    public List<PickInfoBean> pickInfo;
}
