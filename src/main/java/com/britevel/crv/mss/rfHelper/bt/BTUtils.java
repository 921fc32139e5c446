/*
 * Wraps one JaltavoBt helper and two broadcast receivers in a lazily created singleton. Device
 * discovery starts in showChoiceDevicesDialog, which registers FindDevicesReceiver to fill the
 * choice dialog. It ends in stopFindDevices, which unregisters that receiver and cancels
 * discovery. A connection starts in connectBTDevice, which registers ScanResultReceiver for the
 * device data and ack actions, shows the shared loading dialog and hands the MAC to DoJob;
 * stopConnect or exitApp end the job. Boolean flags record which receivers are registered, so each
 * unregister method acts only while its flag is set.
 */
package com.britevel.crv.mss.rfHelper.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.jaltavo.bluetooth.JaltavoBt;

/**
 * 蓝牙相关操作工具类
 *
 */
public class BTUtils {
    /**
     * Created on the first getInstance call; the constructor then builds the Bluetooth helper and
     * both receivers once, and later calls reuse them.
     */
    private static BTUtils btUtils;
    private ScanResultReceiver scanReceiver; //搜索广播接收器
    private JaltavoBt smartshellbtobj; //蓝牙控制类
    /**
     * Passed to JaltavoBt at construction and again by setSmartLink, so the helper and this flag
     * stay in step.
     */
    private boolean isSmartLink = true;
    /**
     * Read and written only through isConnectDevices and setConnectDevices; no other method of
     * this class sets it.
     */
    private boolean isConnectDevices = false; //是否已经连接蓝牙设备
    /**
     * Set by connectBTDevice and cleared by stopConnect, which calls ExitJob only while it is
     * true.
     */
    private boolean isConnecting = false;   //是否正在连接中
    private boolean isRegisterScan = false; //是否已经注册scanReceiver

    /**
     * Guards unRegisterFindReceiver, separately from isRegisterScan, which guards the scan
     * receiver.
     */
    private boolean isResigterScan = false; //是否已经注册findDevicesReceiver
    private FindDevicesReceiver findDevicesReceiver;
    private BluetoothAdapter btAdapter;

    //进度框
    private static LoadingDialog loadingDialog = null;

    public static BTUtils getInstance() {
        if (btUtils == null) {
            btUtils = new BTUtils();
        }
        return btUtils;
    }

    private BTUtils() {
        initBTDevices();
    }

    /**
     * Builds the helper with the application context rather than the caller's context. The default
     * adapter is null on hardware without Bluetooth.
     */
    public void initBTDevices() {
        smartshellbtobj = new JaltavoBt(RFApplication.context);
        smartshellbtobj.SetSmartlink(isSmartLink);
        //创建scan的广播接收器
        scanReceiver = new ScanResultReceiver();

        //创建find设备的广播接收器
        findDevicesReceiver = new FindDevicesReceiver();

        btAdapter = BluetoothAdapter.getDefaultAdapter();

    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        // Writes the static field, so the dialog set here is the one connectBTDevice shows.
        BTUtils.loadingDialog = loadingDialog;
    }

    /**
     * 连接蓝牙设备
     *
     * @param context   上下文
     * @param diviceMac 设备信息，末尾17位为mac地址
     */
    public void connectBTDevice(Context context, String diviceMac) {
        LogUtils.e("蓝牙设备地址：" + diviceMac);
        // Set before the job starts so that a later stopConnect knows to call ExitJob.
        isConnecting = true;
        // Job results arrive as broadcasts, so the receiver is registered before DoJob is called.
        registerScanReceiver(context);
        if (loadingDialog != null) {
            loadingDialog.setText("正在连接蓝牙设备……");
            loadingDialog.show();
        }
        // Keeps only the last 17 characters, the length of a colon-separated MAC. For a dialog
        // entry "Printer\n00:11:22:33:44:55" (25 characters) this is substring(8). Input shorter
        // than 17 characters throws StringIndexOutOfBoundsException.
        smartshellbtobj.DoJob(diviceMac.substring(diviceMac.length() - 17));
    }

    /**
     * 停止连接设备
     */
    public void stopConnect() {
        LogUtils.e("停止连接蓝牙设备");
        if (isConnecting) {
            smartshellbtobj.ExitJob();
            isConnecting = false;
        }
    }

    /**
     * 显示选择连接设备的Dialog
     *
     * @param context
     * @param devicesDialog
     */
    public void showChoiceDevicesDialog(Context context, ChoiceBTDevicesDialog devicesDialog) {
        // The receiver is registered and then given this dialog, so each ACTION_FOUND broadcast
        // appends to the dialog's list.
        registerFindReceiver(context);
        findDevicesReceiver.setChoiceBTDevicesDialog(devicesDialog);
        devicesDialog.show();
    }

    /**
     * 注册搜索广播
     *
     * @param context
     */
    public void registerScanReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_JALTAVO_DEVICE_DATA);
        filter.addAction(Constants.ACTION_JALTAVO_DEVICE_ACK);
        context.registerReceiver(scanReceiver, filter);
        isRegisterScan = true;
    }

    /**
     * 注销搜索广播
     *
     * @param context
     */
    public void unRegisterScanReceiver(Context context) {
        if (isRegisterScan) {
            context.unregisterReceiver(scanReceiver);
            isRegisterScan = false;
        }
    }

    /**
     * 注册搜索蓝牙设备广播
     *
     * @param context
     */
    public void registerFindReceiver(Context context) {
        //注册find设备的广播接收器
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Both actions share one receiver, and its onReceive tells them apart by action.
        context.registerReceiver(findDevicesReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(findDevicesReceiver, filter);
        isResigterScan = true;
    }

    /**
     * 停止搜索蓝牙设备广播
     */
    public void stopFindDevices(Context context) {
        unRegisterFindReceiver(context);
        // Discovery is cancelled only while it is running; the receiver is already unregistered,
        // so no DISCOVERY_FINISHED is handled afterwards.
        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
    }

    /**
     * 注销搜索蓝牙设备广播
     *
     * @param context
     */
    public void unRegisterFindReceiver(Context context) {
        if (isResigterScan) {
            // unregisterReceiver removes every filter registered for this receiver, so the two
            // registrations made in registerFindReceiver end with this one call.
            context.unregisterReceiver(findDevicesReceiver);
            isResigterScan = false;
        }
    }

    public boolean isSmartLink() {
        return isSmartLink;
    }

    public void setSmartLink(boolean isSmartLink) {
        this.isSmartLink = isSmartLink;
        smartshellbtobj.SetSmartlink(isSmartLink);
    }

    /**
     * 退出蓝牙扫描
     */
    public void exitApp() {
        // Unlike stopConnect, this calls ExitJob whether or not a connection was started, and it
        // leaves isConnecting unchanged. The null check covers hardware without an adapter.
        smartshellbtobj.ExitJob();
        if (null != btAdapter) {
            btAdapter.cancelDiscovery();
        }
    }

    public boolean isConnectDevices() {
        return isConnectDevices;
    }

    public void setConnectDevices(boolean connectDevices) {
        isConnectDevices = connectDevices;
    }

    public boolean isRegisterScan() {
        return isRegisterScan;
    }

    public void setRegisterScan(boolean registerScan) {
        // Changing this flag by hand decides whether unRegisterScanReceiver will call
        // unregisterReceiver.
        isRegisterScan = registerScan;
    }
}
