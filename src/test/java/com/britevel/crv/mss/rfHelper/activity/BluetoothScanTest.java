/*
 * Drives the stock query screen through the Bluetooth scanner path. The settings screen turns the
 * scanner on; the query screen then opens a device chooser that lists paired devices and found
 * ones; picking one starts the scanner service with that device's address. Each test runs that
 * service itself, waits for the connected toast, then feeds scans that the screen turns into stock
 * lookups. The second test also covers the scanner switched off and a search that finds no device.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;
import com.jaltavo.bluetooth.JaltavoService;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Jaltavo Bluetooth scanner on 库存查询: settings switch, device chooser, connect, scans.
 */
public class BluetoothScanTest extends AppTest {

    /**
     * The application under test; the service starts and broadcasts below go through it.
     */
    private Application app;

    @Before
    public void freshBluetooth() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants the connect and scan permissions before each test, since the chooser lists and
        // searches for devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    private static BluetoothDevice device(String name, String mac) {
        // Builds a device whose name and address the chooser shows as name, newline, address.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(d).setName(name);
        return d;
    }

    /** Switches the Bluetooth scanner on in the settings, as a user does. */
    private void useBluetooth() {
        SystemSetActivity set = start(SystemSetActivity.class);
        click(set, R.id.system_set_useBt_cb);
        click(set, R.id.system_set_save_btn);
        assertTrue(set.isFinishing());
    }

    /** Runs the Jaltavo service the screen started (the host would) and returns the address asked. */
    private String runJaltavoService() {
        // Takes the next service start request from the application. The assertions fix the action
        // the screen must use, and the address extra is returned for the caller to compare.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no Jaltavo service started", started);
        assertEquals("com.jaltavo.bluetooth.service", started.getAction());
        // Creates and starts the service by hand with that intent, because Robolectric does not
        // run services that are only started.
        Robolectric.buildService(JaltavoService.class, started).create().startCommand(0, 1);
        idle();
        return started.getStringExtra("extra_device_address");
    }

    private static void pick(ListView list, int position) {
        // getChildAt needs laid-out children, so callers measure and lay out the list before
        // picking.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void discoveredScannerConnectsAndItsScansQueryStock() {
        login("admin", "123456");
        useBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(device("JT-Ring", "00:11:22:33:44:55")));
        StockQueryActivity a = start(StockQueryActivity.class, new Intent());
        // With the scanner on, the title's left button is shown so the chooser can be reopened.
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_leftBtn).getVisibility());
        ChoiceBTDevicesDialog chooser = (ChoiceBTDevicesDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ListView paired = chooser.findViewById(R.id.lv_dialog_choice_devices_paired);
        assertEquals("JT-Ring\n00:11:22:33:44:55", paired.getAdapter().getItem(0));

        chooser.findViewById(R.id.btn_dialog_choice_device).performClick();
        // The search button starts discovery; the found broadcast that follows adds one device to
        // the second list.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("JT-Scan", "AA:BB:CC:DD:EE:FF")));
        idle();
        ListView found = chooser.findViewById(R.id.lv_dialog_choice_devices);
        assertEquals(1, found.getAdapter().getCount());
        // Lays out the list so that row 0 exists as a child view for pick.
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        pick(found, 0);
        // Choosing a device closes the chooser.
        assertFalse(chooser.isShowing());

        assertEquals("AA:BB:CC:DD:EE:FF", runJaltavoService());
        waitToast("设备连接成功");
        assertTrue(BTUtils.getInstance().isConnectDevices());

        btScan("6901234567892");
        // Two rows match this barcode, so the counter reads 1/2, and the next button moves it to
        // 2/2.
        waitUntil(() -> "1/2".equals(text(a, R.id.stock_query_jls_tv)));
        assertEquals("可口可乐330ml", text(a, R.id.stock_query_name_tv));
        click(a, R.id.stock_query_after_btn);
        waitUntil(() -> "2/2".equals(text(a, R.id.stock_query_jls_tv)));

        // A new scan replaces the earlier results; this barcode has a single match, and its value
        // stays in the scan field.
        btScan("6903456789012");
        waitUntil(() -> "1/1".equals(text(a, R.id.stock_query_jls_tv)));
        assertEquals("农夫山泉550ml", text(a, R.id.stock_query_name_tv));
        assertEquals("6903456789012", text(a, R.id.stock_query_scan_et));
    }

    @Test
    public void bondedScannerIsPickedAfterAnEmptySearchAndWithBluetoothOffNoChooserShows() {
        login("admin", "123456");
        // Started before the scanner is switched on, so the title button stays invisible and no
        // chooser opens.
        StockQueryActivity off = start(StockQueryActivity.class, new Intent());
        assertEquals(View.INVISIBLE, off.findViewById(R.id.title_leftBtn).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChoiceBTDevicesDialog);

        useBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(device("JT-Ring", "00:11:22:33:44:55")));
        StockQueryActivity a = start(StockQueryActivity.class, new Intent());
        ChoiceBTDevicesDialog chooser = (ChoiceBTDevicesDialog) ShadowDialog.getLatestDialog();
        // a search that finds nothing closes the chooser; the title button opens it again
        chooser.findViewById(R.id.btn_dialog_choice_device).performClick();
        // A finished search that found nothing shows a toast and closes the chooser.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitToast("未找到蓝牙设备");
        assertFalse(chooser.isShowing());
        click(a, R.id.title_leftBtn);
        assertTrue(chooser.isShowing());
        ListView paired = chooser.findViewById(R.id.lv_dialog_choice_devices_paired);
        paired.measure(0, 0);
        paired.layout(0, 0, 480, 800);
        // The bonded device is picked here rather than a found one, and its address goes to the
        // service.
        pick(paired, 0);
        assertEquals("00:11:22:33:44:55", runJaltavoService());
        waitToast("设备连接成功");
        btScan("6902345678901");
        waitUntil(() -> "康师傅红烧牛肉面".equals(text(a, R.id.stock_query_name_tv)));
    }
}
