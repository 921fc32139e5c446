/*
 * Turns the device data and ack broadcasts registered by BTUtils into a ScanResultBean and posts
 * it on the default EventBus. Data broadcasts become SCAN_RESULT_TYPE with the kind as the result
 * code. Ack broadcasts become CONNECT_TYPE with the ack value as the result code.
 */
package com.britevel.crv.mss.rfHelper.bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ScanResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("蓝牙设备监听广播！！！");
        String action = intent.getAction();
        ScanResultBean resultBean = new ScanResultBean();

        if (Constants.ACTION_JALTAVO_DEVICE_DATA.equals(action)) {
            // A missing kind reads as 0, falls to the last branch and gets code -1.
            int kind = intent.getIntExtra("kind", 0);
            String data = intent.getStringExtra("jaltavo_data");
            LogUtils.i("蓝牙设备扫描原始结果：" + data);
            if (kind == 1) {
                resultBean.resultType = ScanResultBean.ResultType.SCAN_RESULT_TYPE;
                resultBean.resultCode = 1;
                // Keeps the text after the first colon, so "A:123" gives "123". With no colon,
                // indexOf returns -1 and substring(0) keeps the whole string.
                resultBean.result = data.substring(data.indexOf(":") + 1);
            } else if (kind == 2) {
                resultBean.resultType = ScanResultBean.ResultType.SCAN_RESULT_TYPE;
                resultBean.resultCode = 2;
                resultBean.result = data;
            } else if (kind == 3) {
                resultBean.resultType = ScanResultBean.ResultType.SCAN_RESULT_TYPE;
                resultBean.resultCode = 3;
                resultBean.result = data;
            } else {
                resultBean.resultType = ScanResultBean.ResultType.SCAN_RESULT_TYPE;
                resultBean.resultCode = -1;
                resultBean.result = data;
            }
        } else if (Constants.ACTION_JALTAVO_DEVICE_ACK.equals(action)) {
            // A missing ack extra reads as 0.
            int ack = intent.getIntExtra("ack", 0);
            resultBean.resultType = ScanResultBean.ResultType.CONNECT_TYPE;
            resultBean.resultCode = ack;
        }
        // Posted for every broadcast; any other action sends the bean with its default fields.
        EventBus.getDefault().post(resultBean);
    }
}
