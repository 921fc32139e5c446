/*
 * Stand-in for the Jaltavo Bluetooth scanner Service (action "com.jaltavo.bluetooth.service"),
 * which JaltavoBt starts and the vendor SDK ships: a device. It answers a connect request with the
 * ack broadcast that bt/ScanResultReceiver reads (1000 connected, 1001 no address); scans then
 * arrive as "action.broadcast.jaltavo.data" broadcasts (kind, jaltavo_data) from the scanner.
 */
package com.jaltavo.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JaltavoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String address = intent == null ? null : intent.getStringExtra("extra_device_address");
        Intent ack = new Intent("com.jaltavo.device.ack");
        ack.putExtra("ack", address != null && address.length() == 17 ? 1000 : 1001);
        sendBroadcast(ack);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
