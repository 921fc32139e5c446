/*
 * Response wrapper that adds the breakage lines found by a scan to BaseBean's fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

/**
 * 描述：报损条码扫描后返回结果类
 */
public class BreakageResultBean extends  BaseBean{
    public List<BreakAgeBean> data;
}
