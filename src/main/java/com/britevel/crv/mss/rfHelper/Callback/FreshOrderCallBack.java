package com.britevel.crv.mss.rfHelper.Callback;

/** 生鲜全部清货 */
public interface FreshOrderCallBack {
	/** 删除 */
	public void deleteClick(String orderNo);

	/** 点击订单跳转到清货单明细 */
	public void orderClick(String orderNo);
}
