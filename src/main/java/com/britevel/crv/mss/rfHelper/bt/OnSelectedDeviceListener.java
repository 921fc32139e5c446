/*
 * Callback for the device picked in a list, with its position.
 */
package com.britevel.crv.mss.rfHelper.bt;

public interface OnSelectedDeviceListener {
    /**
     * 选择好设备后的回调
     *
     * @param devices   设备详细信息（名称+mac地址）
     */
    void onSelectedDevice(String devices, int position);
}
