/*
 * Feeds Bluetooth discovery broadcasts into the choice dialog that BTUtils sets. Each unpaired
 * device found is appended as its name, a newline and its address. When discovery finishes with an
 * empty list, the dialog is closed and a toast says no device was found.
 */
package com.britevel.crv.mss.rfHelper.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;

/**
 * 搜索蓝牙广播接收器
 */
public class FindDevicesReceiver extends BroadcastReceiver {
    /**
     * Stays null until BTUtils sets it, and both branches check it before use.
     */
    private ChoiceBTDevicesDialog devicesDialog;

    public void setChoiceBTDevicesDialog(ChoiceBTDevicesDialog devicesDialog) {
        this.devicesDialog = devicesDialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //此处定义从广播中获得的intent拿到ACTION
        LogUtils.i("发现新设备！！！");
        String action = intent.getAction();
        //如果ACTION是找到设备
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            //新建一个BluetoothDevice用intent拿到的设备远程对象
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            //如果设备未配对
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                if (null != devicesDialog) {
                    // BTUtils.connectBTDevice later takes the last 17 characters of this
                    // name-newline-address text. A null name is concatenated as the text "null".
                    devicesDialog.addDevices(device.getName() + "\n" + device.getAddress());
                }
                LogUtils.i("发现新设备:" + device.getName() + "\n" + device.getAddress());
            }
            //如果ACTION搜索结束
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            LogUtils.i("搜索设备结束!!!");
            if (null != devicesDialog) {
                // When the list is not empty, the dialog stays open after discovery ends so the
                // user can pick a device.
                if (devicesDialog.getArrayAdapter().getCount() == 0) {
                    devicesDialog.dismiss();
                    Toast.makeText(context, "未找到蓝牙设备", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
