package com.britevel.crv.mss.rfHelper.internet;

/**
 * onSuccess and onError are required, while onCancelled and onFinished do nothing by default.
 * xUtils calls onFinished after the success, error or cancel callback.
 */
public abstract class OnResponseListener {
    /**
     * 请求成功后的回调
     * @param result
     */
    public abstract void onSuccess(String result);

    /**
     * 请求失败后的回调
     * @param msg  失败的原因
     */
    public abstract void onError(String msg);

    /**
     * 判断取消的异常
     *
     * @param cex
     */
    public void onCancelled(Exception cex) {
    }

    /**
     * 请求完成的回调
     */
    public void onFinished() {
    }
}
