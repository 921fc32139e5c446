/*
 * Dialog for picking a Bluetooth device, either from the adapter's bonded devices or from devices
 * found by a discovery scan that the dialog starts. Bonded devices are listed when the dialog is
 * created. Discovered devices arrive from outside through addDevices, which appends to the list
 * behind the scan adapter. Picking a row in either list passes its "name\naddress" string and row
 * position to the OnSelectedDeviceListener and saves the string under Constants.PAIRED_DEVICE_KEY.
 * Each constructor stores the new instance in the static dialog field, which therefore always
 * holds the most recently built one.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bt.OnSelectedDeviceListener;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChoiceBTDevicesDialog extends AlertDialog {

    private Context context;
    private SharePreferencesUtils sharePreferencesUtils;

    public ChoiceBTDevicesDialog(Context context) {
        super(context);
        this.context = context;
        dialog = this;

    }

    /**
     * Overwritten by each constructor, so code without its own reference can reach the last dialog
     * built.
     */
    public static ChoiceBTDevicesDialog dialog;



    private TextView tv_dialog_choice_devices_paired;
    private Button btn_dialog_choice_device;
    private LinearLayout ll_dialog_choice_devices_list;
    private ListView lv_dialog_choice_devices, lv_dialog_choice_devices_paired;

    /**
     * Taken at construction; the code below assumes the device has Bluetooth, since
     * getDefaultAdapter returns null otherwise.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private List<String> devicesList = new ArrayList<>();
    private List<String> pairedDevicesList = new ArrayList<>();
    private ArrayAdapter arrayAdapter,pairedArrayAdapter;

    private OnSelectedDeviceListener listener;

    public ChoiceBTDevicesDialog(Context context,OnSelectedDeviceListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        dialog = this;
    }

    public void setOnSelectedDeviceListener(OnSelectedDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after onCreate, because ll_dialog_choice_devices_list is only assigned there. Each
     * call appends, even when the same entry is already listed. The list is revealed on the first
     * device, so results show even if the search button was never pressed.
     */
    public void addDevices(String deviceInfo){
        devicesList.add(deviceInfo);
        if (arrayAdapter != null){
            arrayAdapter.notifyDataSetChanged();
        }
        if (ll_dialog_choice_devices_list.getVisibility() == View.GONE) {
            ll_dialog_choice_devices_list.setVisibility(View.VISIBLE);
        }
    }

    public ArrayAdapter getArrayAdapter() {
        return arrayAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    private void initview() {
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        setContentView(R.layout.dialog_choice_bt_devices_layout);
        tv_dialog_choice_devices_paired = (TextView) findViewById(R.id.tv_dialog_choice_devices_paired);
        // Both paired views start hidden and are shown below only when at least one bonded device
        // exists.
        tv_dialog_choice_devices_paired.setVisibility(View.GONE);
        btn_dialog_choice_device = (Button) findViewById(R.id.btn_dialog_choice_device);
        ll_dialog_choice_devices_list = (LinearLayout) findViewById(R.id.ll_dialog_choice_devices_list);
        ll_dialog_choice_devices_list.setVisibility(View.GONE);
        lv_dialog_choice_devices = (ListView) findViewById(R.id.lv_dialog_choice_devices);
        lv_dialog_choice_devices_paired = (ListView) findViewById(R.id.lv_dialog_choice_devices_paired);
        lv_dialog_choice_devices_paired.setVisibility(View.GONE);

        btn_dialog_choice_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("开始查找周围蓝牙设备");
                v.setVisibility(View.GONE);
                ll_dialog_choice_devices_list.setVisibility(View.VISIBLE);

                // Any running scan is stopped first so that startDiscovery begins a fresh one.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                // Scan results are not handled here; they reach the list only through addDevices.
                bluetoothAdapter.startDiscovery();
            }
        });




        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            LogUtils.i("有已经配对设备：" + pairedDevices.size());
            tv_dialog_choice_devices_paired.setVisibility(View.VISIBLE);
            lv_dialog_choice_devices_paired.setVisibility(View.VISIBLE);
            tv_dialog_choice_devices_paired.setText("已配对设备");
            // The adapter wraps pairedDevicesList by reference, so adding to the list and calling
            // notifyDataSetChanged updates the rows.
            pairedArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, pairedDevicesList);
            lv_dialog_choice_devices_paired.setAdapter(pairedArrayAdapter);
            for (BluetoothDevice device : pairedDevices) {
                LogUtils.e("显示已配对设备," + device.getName() + "\n" + device.getAddress());
                // Each row holds the name, a newline and the hardware address; the listener and
                // the saved preference receive this exact string.
                pairedDevicesList.add(device.getName() + "\n" + device.getAddress());
                pairedArrayAdapter.notifyDataSetChanged();
            }
        } else {
            lv_dialog_choice_devices_paired.setVisibility(View.GONE);
            tv_dialog_choice_devices_paired.setVisibility(View.GONE);
        }

        lv_dialog_choice_devices_paired.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (listener != null){
                    // Here the dialog is dismissed before the callback, while the discovered list
                    // calls back first and dismisses last; both save after the callback.
                    dismiss();
                    listener.onSelectedDevice(pairedDevicesList.get(position),position);
                    sharePreferencesUtils.save(context,Constants.PAIRED_DEVICE_KEY,pairedDevicesList.get(position));
                }
            }
        });


        // Created even while the list is empty so addDevices can refresh its rows as discoveries
        // arrive.
        arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, devicesList);
        lv_dialog_choice_devices.setAdapter(arrayAdapter);
        lv_dialog_choice_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null){
                    listener.onSelectedDevice(devicesList.get(position),position);
                    sharePreferencesUtils.save(context,Constants.PAIRED_DEVICE_KEY,devicesList.get(position));
                    dismiss();
                }
            }
        });

    }
}
