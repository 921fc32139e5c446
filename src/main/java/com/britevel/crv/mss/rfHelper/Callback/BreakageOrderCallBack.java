package com.britevel.crv.mss.rfHelper.Callback;

import com.britevel.crv.mss.rfHelper.bean.BreakageOrderBean;

/** 报损单 */
public interface BreakageOrderCallBack {
    /** 删除 */
    public void deleteClick(BreakageOrderBean bean);

    /** 点击订单跳转到报损单明细 */
    public void orderClick(BreakageOrderBean bean);
}
