/*
 * Runs the four stock count jobs end to end through their screens: keyed or scanned sheet entry, a
 * rack or place check, goods lookups by barcode or item code, saves of counted quantities, and the
 * totals stored on the server afterwards. The helpers follow one pattern: look up a goods, wait
 * for its name, type a quantity, save, then wait for the name field to clear and read the save
 * toast. Saved counts are read back as JSON maps, keyed by group, rack and goods code for data and
 * spot checks, and by goods code alone for fresh checks. The bad-input cases check the refusing
 * toasts.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.google.gson.JsonObject;
import com.jaltavo.bluetooth.JaltavoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 盘点: 盘点数据录入, 抽盘, 生鲜盘点 (with the Bluetooth scanner), 循环盘点. */
public class CheckJobsTest extends AppTest {

    private static void confirmDialog() {
        // Takes whatever dialog opened last as an AlertDialog, so callers must have just opened a
        // confirm dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Queries a goods on the count screen and saves a quantity. */
    private static void count(Activity info, String barcode, String qty, String name) {
        // Each count starts with a lookup, because a save is refused until one has filled in the
        // goods.
        scan(info, R.id.check_message_scan_et, barcode);
        waitUntil(() -> name.equals(text(info, R.id.check_message_name_tv)));
        type(info, R.id.check_message_goods_amount_et, qty);
        click(info, R.id.check_message_save_btn);
        saved(info, R.id.check_message_name_tv, "保存成功");
    }

    /** Waits for a save to clear the goods shown, then checks its toast. */
    private static void saved(Activity info, int nameId, String toast) {
        // A cleared name field marks the end of a save; only then is the latest toast read, so the
        // assertion sees the save's own toast.
        waitUntil(() -> text(info, nameId).isEmpty());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private JsonObject counts(String orders) {
        // The first sheet of the named collection. Its counts object maps a key to a saved total
        // as text, for example 1/A0101/100003 for group 1, rack A0101 and goods 100003.
        return server.list(orders).get(0).getAsJsonObject().getAsJsonObject("counts");
    }

    private CheckDataInfoActivity startCheckData() {
        login("admin", "123456");
        CheckDataActivity check = start(CheckDataActivity.class, new Intent());
        // The sheet number is scanned in lower case and still accepted; the check then fills the
        // storage place field from the sheet.
        scan(check, R.id.record_number_et, "pd20261201");
        waitToast("单号校验成功");
        assertEquals("1001", text(check, R.id.record_save_address_et));
        type(check, R.id.record_team_number_et, "1");
        click(check, R.id.record_confirm_btn);
        CheckDataInfoActivity info = next(check, CheckDataInfoActivity.class);
        // The typed group number is passed on to the count screen as the groupId extra.
        assertEquals("1", info.getIntent().getStringExtra("groupId"));
        return info;
    }

    @Test
    public void checkDataJobCountsCellByBarcodeAndFinishes() {
        CheckDataInfoActivity info = startCheckData();
        // Goods can only be counted once the rack has been checked.
        scan(info, R.id.check_message_rack_et, "A0101");
        waitToast("货架校验成功");
        count(info, "6901234567892", "5", "可口可乐330ml");
        // A camera scan of an item code finds the goods and puts its barcode in the scan field.
        cameraScan(info, R.id.check_message_scanCode_iv, "100003");
        waitUntil(() -> "农夫山泉550ml".equals(text(info, R.id.check_message_name_tv)));
        assertEquals("6903456789012", text(info, R.id.check_message_scan_et));
        type(info, R.id.check_message_goods_amount_et, "12");
        click(info, R.id.check_message_save_btn);
        saved(info, R.id.check_message_name_tv, "保存成功");

        // An unknown barcode only shows a toast; the next lookup of a counted goods shows the 5
        // saved earlier in check_message_ypsl_tv.
        scan(info, R.id.check_message_scan_et, "6909999999999");
        waitToast("商品不存在");
        scan(info, R.id.check_message_scan_et, "6901234567892");
        waitUntil(() -> "5".equals(text(info, R.id.check_message_ypsl_tv)));

        // Finishing the rack asks for confirmation; after that, the same rack is refused.
        click(info, R.id.check_message_done_btn);
        confirmDialog();
        waitToast("完成盘点");
        scan(info, R.id.check_message_rack_et, "A0101");
        waitToast("该货架已完成盘点");
        // The server keeps the 12 saved for the item code under group 1, rack A0101.
        assertEquals("12", counts("checkGenOrders").get("1/A0101/100003").getAsString());
    }

    @Test
    public void extractCheckJobCountsCellFromCameraScans() {
        login("admin", "123456");
        ExtractCheckActivity check = start(ExtractCheckActivity.class, new Intent());
        // Focus goes to the sheet field before the camera scan that fills it.
        check.findViewById(R.id.record_number_et).requestFocus();
        cameraScan(check, R.id.record_scanCode_iv, "CP20261201");
        waitToast("单号校验成功");
        click(check, R.id.record_confirm_btn);
        ExtractCheckInfoActivity info = next(check, ExtractCheckInfoActivity.class);

        cameraScan(info, R.id.check_message_rack_scan_iv, "A0102");
        waitToast("货架校验成功");
        count(info, "6902345678901", "20", "康师傅红烧牛肉面");
        scan(info, R.id.check_message_scan_et, "100001");
        waitUntil(() -> "可口可乐330ml".equals(text(info, R.id.check_message_name_tv)));
        // A quantity with a unit character is refused as not a number; the plain 3 is then saved.
        type(info, R.id.check_message_goods_amount_et, "3件");
        click(info, R.id.check_message_save_btn);
        waitToast("请输入合法的数字");
        type(info, R.id.check_message_goods_amount_et, "3");
        click(info, R.id.check_message_save_btn);
        saved(info, R.id.check_message_name_tv, "保存成功");

        scan(info, R.id.check_message_scan_et, "6902345678901");
        waitUntil(() -> "20".equals(text(info, R.id.check_message_ypsl_tv)));
        // Spot checks have no group, so the key starts with an empty part: /A0102/100001.
        assertEquals("3", counts("checkSelectOrders").get("/A0102/100001").getAsString());
    }

    @Test
    public void freshCheckJobTakesBluetoothScansAndWeighedLabels() {
        login("admin", "123456");
        SystemSetActivity set = start(SystemSetActivity.class);
        ((CheckBox) set.findViewById(R.id.system_set_useBt_cb)).setChecked(true);
        click(set, R.id.system_set_save_btn);
        // A device saved as name, newline, address lets the fresh check screen connect on start
        // without the chooser; the requested service must carry that address.
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "paired_device_key", "JT-Scanner\n00:11:22:33:44:55");
        FreshCheckActivity check = start(FreshCheckActivity.class, new Intent());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("00:11:22:33:44:55", service.getStringExtra("extra_device_address"));
        Robolectric.buildService(JaltavoService.class, service).create().startCommand(0, 1);
        waitToast("设备连接成功");
        // Two scanner reads fill the sheet number and then the place, after which the info screen
        // has been started.
        btScan("SX20261201");
        btScan("2001");
        FreshCheckInfoActivity info = next(check, FreshCheckInfoActivity.class);
        // The start screen is paused, as leaving it would do, so the scans that follow are aimed
        // at the info screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(check);

        // This label fills in both the goods and a quantity of 1.25, so it saves without any
        // typing.
        btScan("2200001012505");
        waitUntil(() -> "精品五花肉".equals(text(info, R.id.fresh_check_message_name_tv)));
        assertEquals("1.25", text(info, R.id.fresh_check_message_goods_amount_et));
        click(info, R.id.fresh_check_message_save_btn);
        saved(info, R.id.fresh_check_message_name_tv, "保存信息成功");

        btScan("6901234567892");
        // A standard barcode is refused here as not fresh goods.
        waitToast("非生鲜商品");
        btScan("2000020000005");
        waitUntil(() -> "红富士苹果".equals(text(info, R.id.fresh_check_message_name_tv)));
        // This label fills in no quantity, so saving asks for one until 3 is typed.
        click(info, R.id.fresh_check_message_save_btn);
        waitToast("请输入商品数量");
        type(info, R.id.fresh_check_message_goods_amount_et, "3");
        click(info, R.id.fresh_check_message_save_btn);
        saved(info, R.id.fresh_check_message_name_tv, "保存信息成功");

        // Each fresh goods keeps its own total, keyed by goods code alone.
        assertEquals("1.25", counts("checkFreshOrders").get("200001").getAsString());
        assertEquals("3", counts("checkFreshOrders").get("200002").getAsString());
    }

    @Test
    public void checkLoopJobBuildsSheetAndSavesShopAndBackRoomQty() {
        login("admin", "123456");
        CheckLoopActivity loop = start(CheckLoopActivity.class, new Intent());
        // The confirm button asks before creating a new loop sheet; accepting fills in the new
        // number.
        click(loop, R.id.accept_confirmTv);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirmDialog();
        assertEquals("LP000002", text(loop, R.id.accept_busiNum));
        click(loop, R.id.accept_checkTv);
        CheckLoopInfoActivity info = next(loop, CheckLoopInfoActivity.class);

        scan(info, R.id.loop_barcodeEt, "6901234567892");
        // The lookup shows 120 in loop_qty, and the shop and back-room counts both have to be
        // typed.
        waitUntil(() -> "120".equals(text(info, R.id.loop_qty)));
        type(info, R.id.loop_shopQty, "30");
        click(info, R.id.loop_saveTv);
        // A shop count alone is refused; the back-room count is required too.
        waitToast("后仓数量不能为空");
        type(info, R.id.loop_afterQty, "90");
        click(info, R.id.loop_saveTv);
        saved(info, R.id.loop_name, "保存成功");
        cameraScan(info, R.id.loop_barcode_scan, "100002");
        waitUntil(() -> "康师傅红烧牛肉面".equals(text(info, R.id.loop_name)));
        type(info, R.id.loop_shopQty, "12");
        type(info, R.id.loop_afterQty, "48");
        click(info, R.id.loop_saveTv);
        saved(info, R.id.loop_name, "保存成功");

        // Looking up the first goods again by item code shows the 30 and 90 saved for it.
        scan(info, R.id.loop_barcodeEt, "100001");
        waitUntil(() -> "可口可乐330ml".equals(text(info, R.id.loop_name)));
        assertEquals("30", text(info, R.id.loop_shopQty));
        assertEquals("90", text(info, R.id.loop_afterQty));
    }

    @Test
    public void checkEntryRefusesUnknownOrderMissingOrWrongGroup() {
        login("admin", "123456");
        CheckDataActivity check = start(CheckDataActivity.class, new Intent());
        scan(check, R.id.record_number_et, "PD404");
        waitToast("盘点单不存在");
        // Upper-case sheet numbers pass as well as the lower-case one used by startCheckData.
        scan(check, R.id.record_number_et, "PD20261201");
        waitToast("单号校验成功");
        click(check, R.id.record_confirm_btn);
        // The group number is required and must exist on the sheet, and a storage place typed over
        // the filled one must match the sheet.
        waitToast("请输入分组号");
        type(check, R.id.record_team_number_et, "3");
        click(check, R.id.record_confirm_btn);
        waitToast("分组号不存在");
        type(check, R.id.record_save_address_et, "1002");
        type(check, R.id.record_team_number_et, "1");
        click(check, R.id.record_confirm_btn);
        waitToast("存货地不符");
        // Drains every start request and checks that none names a screen class, so no refused
        // entry opened the count screen.
        for (Intent i; (i = shadowOf(check).getNextStartedActivity()) != null; ) {
            assertEquals(null, i.getComponent());
        }
    }

    @Test
    public void countsAddUpAndTheSignToggleTakesBack() {
        CheckDataInfoActivity info = startCheckData();
        scan(info, R.id.check_message_scan_et, "6901234567892");
        // Goods scanned before any rack check are refused.
        waitToast("请先对货架进行校验");
        scan(info, R.id.check_message_rack_et, "B0101");
        waitToast("货架校验成功");
        click(info, R.id.check_message_save_btn);
        // Saving before a lookup is refused.
        waitToast("请先进行查询操作");
        count(info, "6901234567892", "5", "可口可乐330ml");

        scan(info, R.id.check_message_scan_et, "6901234567892");
        waitUntil(() -> "5".equals(text(info, R.id.check_message_ypsl_tv)));
        // Toggling the sign with no amount typed still leaves an invalid number, so the save is
        // refused.
        click(info, R.id.check_message_amountTag_et);
        click(info, R.id.check_message_save_btn);
        waitToast("请输入合法的数字");
        type(info, R.id.check_message_goods_amount_et, "2");
        click(info, R.id.check_message_amountTag_et);
        // Toggling after typing 2 makes it -2, a correction that takes 2 back.
        assertEquals("-2", text(info, R.id.check_message_goods_amount_et));
        click(info, R.id.check_message_save_btn);
        saved(info, R.id.check_message_name_tv, "保存成功");
        scan(info, R.id.check_message_scan_et, "6901234567892");
        // The totals add up: the 5 saved before plus -2 leaves 3.
        waitUntil(() -> "3".equals(text(info, R.id.check_message_ypsl_tv)));
    }

    @Test
    public void freshCheckByKeyboardChecksPlaceAndKeepsTheTypedCorrectionOfAWeighedLabel() {
        login("admin", "123456");
        FreshCheckActivity check = start(FreshCheckActivity.class, new Intent());
        type(check, R.id.extract_order_number_et, "SX20261201");
        // A place that does not match the sheet is refused; the matching one opens the info
        // screen.
        scan(check, R.id.extract_address_et, "2002");
        waitToast("存货地不符");
        scan(check, R.id.extract_address_et, "2001");
        FreshCheckInfoActivity info = next(check, FreshCheckInfoActivity.class);

        scan(info, R.id.fresh_check_message_scan_et, "2200001012505");
        // Scanning the label fills in its weight as the quantity and puts the goods' own barcode
        // in the scan field in place of the label.
        waitUntil(() -> "1.25".equals(text(info, R.id.fresh_check_message_goods_amount_et)));
        assertEquals("2000010000006", text(info, R.id.fresh_check_message_scan_et));
        // the label was counted already: the user takes it back
        click(info, R.id.check_message_amountTag_et);
        click(info, R.id.fresh_check_message_save_btn);
        saved(info, R.id.fresh_check_message_name_tv, "保存信息成功");
        waitToast("保存信息成功");
        // With the sign toggled, the label's weight is saved as -1.25.
        assertEquals("-1.25", counts("checkFreshOrders").get("200001").getAsString());
        // a label typed with its count and saved at once: the typed count is saved, not the label's weight
        type(info, R.id.fresh_check_message_scan_et, "2200001012505");
        type(info, R.id.fresh_check_message_goods_amount_et, "2");
        click(info, R.id.fresh_check_message_save_btn);
        waitToast("保存信息成功");
        // The typed 2 is added to the earlier -1.25, giving 0.75; had the label's weight been
        // used, the total would be 0.
        assertEquals("0.75", counts("checkFreshOrders").get("200001").getAsString());

        scan(info, R.id.fresh_check_message_scan_et, "2000099999999");
        // A code for goods the server does not know shows the not-found toast.
        waitToast("商品不存在");
    }

    @Test
    public void checkLoopRefusesUnknownSheetUnknownGoodsAndSaveBeforeQuery() {
        login("admin", "123456");
        CheckLoopActivity loop = start(CheckLoopActivity.class, new Intent());
        // The check button first requires a sheet number, then a known one.
        click(loop, R.id.accept_checkTv);
        waitToast("请输入单号");
        type(loop, R.id.accept_busiNum, "LP999999");
        click(loop, R.id.accept_checkTv);
        waitToast("盘点单不存在");
        // A camera scan fills in the sheet number, and the known sheet opens the goods screen.
        cameraScan(loop, R.id.accept_scanIv, "LP000001");
        click(loop, R.id.accept_checkTv);
        CheckLoopInfoActivity info = next(loop, CheckLoopInfoActivity.class);

        click(info, R.id.loop_saveTv);
        waitToast("请先进行查询操作");
        // A failed lookup leaves no goods, so saving after it is still refused.
        scan(info, R.id.loop_barcodeEt, "6900000000000");
        waitToast("商品不存在");
        click(info, R.id.loop_saveTv);
        waitToast("请先进行查询操作");
    }
}
