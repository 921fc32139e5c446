/*
 * Response wrapper that adds a list of breakage orders to BaseBean's fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

/**
 * 描述：报损单结果
 */
public class BreakageListResultBean extends BaseBean{
    public List<BreakageOrderBean> data;
}
