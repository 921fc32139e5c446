package com.britevel.crv.mss.rfHelper.Callback;

import com.britevel.crv.mss.rfHelper.bean.RishGoodsBean;

/** 破损清货 */
public interface RishCheckCallBack {
    /** 选择功能区返回功能区信息 */
    public void rishCheckOnClick(RishGoodsBean bean);

    /** 获取原因码 */
    public void fetchReasonCode(RishGoodsBean bean);
}
