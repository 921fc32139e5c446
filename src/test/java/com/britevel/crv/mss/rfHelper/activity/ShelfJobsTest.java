/*
 * Drives the shelf-face screens end to end against the server object inherited from the base test.
 * Each test logs in, starts one screen, and feeds codes by typing, keyboard scan, camera scan or
 * Bluetooth scan. It then waits for a toast or a field change and checks both the screen and the
 * records the server stored. The three barcode constants and the helpers facing, queryGoods,
 * checkTag, query and enter are shared across tests. queryGoods and query return only once the
 * reply has filled the screen, so any step that reads or edits those fields must come after them.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.google.gson.JsonObject;
import com.jaltavo.bluetooth.JaltavoService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 排面: shelf-face data, replenishment, out-of-stock collection, price check, gap and low-stock scans. */
public class ShelfJobsTest extends AppTest {

    private static final String COLA = "6901234567892";    // 100001, faced on A01, shelf stock 10
    private static final String NOODLE = "6902345678901";  // 100002, on no shelf, shelf stock 0
    private static final String WATER = "6903456789012";   // 100003, faced on A02, shelf stock 4

    private static boolean enabled(DataMaintainActivity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    /**
     * Fills the five facing fields in the order layer, total layers, faces, depth, label size. The
     * screen validates them only when add, update or delete is pressed, so a bad value here shows
     * up as a toast after the click.
     */
    private static void facing(DataMaintainActivity a, String layer, String total, String surface, String deep, String report) {
        type(a, R.id.dataMaintain_layerNumEt, layer);
        type(a, R.id.dataMaintain_totalLayerNumEt, total);
        type(a, R.id.dataMaintain_surfaceNumEt, surface);
        type(a, R.id.dataMaintain_deepEt, deep);
        type(a, R.id.dataMaintain_reportTypeEt, report);
    }

    /** Queries goods on the shelf in the rack field and waits for the mode the server gives. */
    private static void queryGoods(DataMaintainActivity a, String code, int enabledBtn) {
        scan(a, R.id.dataMaintain_goodCodeEt, code);
        // Requiring a non-empty name as well as the expected button keeps the wait from passing on
        // a button state left over from an earlier query.
        waitUntil(() -> enabled(a, enabledBtn) && !text(a, R.id.dataMaintain_goodNameTv).isEmpty());
    }

    @Test
    public void dataMaintainAddsUpdatesAndDeletesGoodsOnShelves() {
        login("admin", "123456");
        DataMaintainActivity a = start(DataMaintainActivity.class, new Intent());
        // An unknown rack code is refused before any goods query. B02 is then accepted and is the
        // rack the following add goes to.
        scan(a, R.id.dataMaintain_rackCodeEt, "Z99");
        waitToast("货架编码不存在");
        scan(a, R.id.dataMaintain_rackCodeEt, "B02");
        waitToast("货架编码正确");

        // The noodle goods are on no shelf, so the query offers add only, and the code field is
        // rewritten from the barcode to the goods id 100002.
        queryGoods(a, NOODLE, R.id.dataMaintain_addBtn);
        assertEquals("100002", text(a, R.id.dataMaintain_goodCodeEt));
        assertEquals("康师傅红烧牛肉面", text(a, R.id.dataMaintain_goodNameTv));
        assertFalse(enabled(a, R.id.dataMaintain_updateBtn));
        // Depth 0 is refused because each facing number must be a whole number above 0. Fixing
        // depth to 3 lets the add through.
        facing(a, "1", "3", "2", "0", "2");
        click(a, R.id.dataMaintain_addBtn);
        waitToast("深必须是大于0的整数哦");
        type(a, R.id.dataMaintain_deepEt, "3");
        click(a, R.id.dataMaintain_addBtn);
        waitToast("新增商品成功");

        // Querying by goods id now finds the row just added on B02, so update is enabled and the
        // stored total layers and label size come back.
        queryGoods(a, "100002", R.id.dataMaintain_updateBtn);
        assertEquals("3", text(a, R.id.dataMaintain_totalLayerNumEt));
        assertEquals("2", text(a, R.id.dataMaintain_reportTypeEt));
        type(a, R.id.dataMaintain_surfaceNumEt, "4");
        click(a, R.id.dataMaintain_updateBtn);
        waitToast("修改商品成功");

        // Camera scans switch the rack to A01 and the goods to cola, whose existing facing shows 3
        // faces. After deleting it, the same query offers add with an empty layer field.
        cameraScan(a, R.id.dataMaintain_rack_scanIv, "A01");
        waitToast("货架编码正确");
        cameraScan(a, R.id.dataMaintain_good_scanIv, COLA);
        waitUntil(() -> enabled(a, R.id.dataMaintain_deleteBtn));
        assertEquals("3", text(a, R.id.dataMaintain_surfaceNumEt));
        click(a, R.id.dataMaintain_deleteBtn);
        waitToast("删除商品成功");
        queryGoods(a, COLA, R.id.dataMaintain_addBtn);
        assertEquals("", text(a, R.id.dataMaintain_layerNumEt));

        // Going back to B02 proves the earlier update was stored: faces read 4, not the 2 given at
        // add time.
        scan(a, R.id.dataMaintain_rackCodeEt, "B02");
        queryGoods(a, NOODLE, R.id.dataMaintain_updateBtn);
        assertEquals("4", text(a, R.id.dataMaintain_surfaceNumEt));
    }

    @Test
    public void dataMaintainTakesBluetoothScansOnceTheSavedScannerConnects() {
        login("admin", "123456");
        SystemSetActivity set = start(SystemSetActivity.class);
        // Turning on the Bluetooth option and storing a paired device as name, newline, address is
        // what makes the screen start the scanner service with that address.
        click(set, R.id.system_set_useBt_cb);
        click(set, R.id.system_set_save_btn);
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesUtils.getInstance().save(app, "paired_device_key", "JT-S1\n00:11:22:33:44:55");

        DataMaintainActivity a = start(DataMaintainActivity.class, new Intent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_leftBtn).getVisibility());
        Intent connect = shadowOf(app).getNextStartedService();
        assertEquals("00:11:22:33:44:55", connect.getStringExtra("extra_device_address"));
        // Robolectric does not run a service that was only requested, so it is built and started
        // by hand with the captured Intent. Its connection toast must appear before scans are
        // sent.
        Robolectric.buildService(JaltavoService.class, connect).create().startCommand(0, 1);
        waitToast("设备连接成功");

        // A Bluetooth scan lands in whichever field has focus, so focus is moved to the rack
        // field, and then to the goods field, before each scan.
        a.findViewById(R.id.dataMaintain_rackCodeEt).requestFocus();
        btScan("A02");
        waitToast("货架编码正确");
        a.findViewById(R.id.dataMaintain_goodCodeEt).requestFocus();
        btScan(WATER);
        waitUntil(() -> enabled(a, R.id.dataMaintain_updateBtn));
        assertEquals("100003", text(a, R.id.dataMaintain_goodCodeEt));
        assertEquals("暂停订货", text(a, R.id.dataMaintain_statusTv));
        assertEquals("5", text(a, R.id.dataMaintain_deepEt));
    }

    @Test
    public void replenishSavesQuantitiesThatLowerTheSuggestion() {
        login("admin", "123456");
        LayoutReplenishActivity a = start(LayoutReplenishActivity.class, new Intent());
        // A barcode the server does not know gives a toast and leaves the form empty.
        scan(a, R.id.layout_oos_collect_barcodeEt, "6900000000000");
        waitToast("商品不存在");

        scan(a, R.id.layout_oos_collect_barcodeEt, COLA);
        waitUntil(() -> "100001".equals(text(a, R.id.layout_oos_collect_goodIdTv)));
        // The expected suggestion fits the figures shown: cell content 24 minus cola's shelf stock
        // 10 gives 14.
        assertEquals("120", text(a, R.id.layout_oos_collect_cellNumTv));
        assertEquals("110", text(a, R.id.layout_oos_collect_stockNumTv));
        assertEquals("24", text(a, R.id.layout_oos_collect_cellContentTv));
        assertEquals("14", text(a, R.id.layout_oos_collect_suggestNumTv));
        // Saving with no quantity is refused before anything is stored.
        click(a, R.id.layout_oos_collect_saveTv);
        waitToast("请输入补货量");
        type(a, R.id.layout_oos_collect_numTv, "10");
        click(a, R.id.layout_oos_collect_saveTv);
        waitToast("保存成功");

        cameraScan(a, R.id.layout_oos_collect_scanIv, WATER);
        waitUntil(() -> "100003".equals(text(a, R.id.layout_oos_collect_goodIdTv)));
        assertEquals("6", text(a, R.id.layout_oos_collect_suggestNumTv));
        type(a, R.id.layout_oos_collect_numTv, "6");
        click(a, R.id.layout_oos_collect_saveTv);
        // A successful save clears the goods id, which is how this wait knows water's save
        // finished without checking a toast.
        waitUntil(() -> text(a, R.id.layout_oos_collect_goodIdTv).isEmpty());

        // Re-querying shows that saved quantities lower the suggestion: cola 14 − 10 = 4 and water
        // 6 − 6 = 0.
        scan(a, R.id.layout_oos_collect_barcodeEt, COLA);
        waitUntil(() -> "4".equals(text(a, R.id.layout_oos_collect_suggestNumTv)));
        scan(a, R.id.layout_oos_collect_barcodeEt, WATER);
        waitUntil(() -> "0".equals(text(a, R.id.layout_oos_collect_suggestNumTv)));
    }

    @Test
    public void oosCollectRecordsEachGoodsOnce() {
        login("admin", "123456");
        LayoutOOSCollectActivity a = start(LayoutOOSCollectActivity.class, new Intent());
        // Saving with nothing queried is refused.
        click(a, R.id.layout_oos_collect_saveTv);
        waitToast("请输入条码/编码");

        // Querying by goods id 100002 rewrites the barcode field to the noodle barcode and shows
        // its location and zero stock.
        scan(a, R.id.layout_oos_collect_barcodeEt, "100002");
        waitUntil(() -> NOODLE.equals(text(a, R.id.layout_oos_collect_barcodeEt)));
        assertEquals("食品区2号通道", text(a, R.id.layout_oos_collect_locationTv));
        assertEquals("0", text(a, R.id.layout_oos_collect_stockNumTv));
        click(a, R.id.layout_oos_collect_saveTv);
        waitToast("保存成功");

        scan(a, R.id.layout_oos_collect_barcodeEt, COLA);
        waitUntil(() -> "A01".equals(text(a, R.id.layout_oos_collect_saleCellTv)));
        click(a, R.id.layout_oos_collect_saveTv);
        waitUntil(() -> text(a, R.id.layout_oos_collect_goodIdTv).isEmpty());

        // Typing the noodle barcode again and saving hits the duplicate check. Only two records
        // exist, one per goods, and the noodle's carries stock 0, incoming quantity 12 and the
        // logged-in account.
        type(a, R.id.layout_oos_collect_barcodeEt, NOODLE);
        click(a, R.id.layout_oos_collect_saveTv);
        waitToast("该商品已采集缺货");
        assertEquals(2, server.list("shelfOos").size());
        JsonObject noodle = server.find("shelfOos", "goodsId", "100002");
        assertEquals("0", noodle.get("mallStockGoodNum").getAsString());
        assertEquals("12", noodle.get("prepareInQty").getAsString());
        assertEquals("admin", noodle.get("account").getAsString());
    }

    @Test
    public void dataMaintainModeOfAFailedOrAbandonedAttemptIsNotSentLater() {
        login("admin", "123456");
        DataMaintainActivity a = start(DataMaintainActivity.class, new Intent());
        // 删除未通过校验，改为修改：发送的应是修改而不是删除
        scan(a, R.id.dataMaintain_rackCodeEt, "A01");
        // Cola already sits on A01, so update and delete are both possible. Clearing the layer
        // makes delete fail validation.
        queryGoods(a, COLA, R.id.dataMaintain_updateBtn);
        type(a, R.id.dataMaintain_layerNumEt, "");
        click(a, R.id.dataMaintain_deleteBtn);
        waitToast("第几层必须是大于0的整数哦");
        // The update that follows must go out as an update. Re-querying shows layer 2 was stored,
        // which a delete would have removed.
        type(a, R.id.dataMaintain_layerNumEt, "2");
        click(a, R.id.dataMaintain_updateBtn);
        waitToast("修改商品成功");
        queryGoods(a, COLA, R.id.dataMaintain_updateBtn);
        assertEquals("2", text(a, R.id.dataMaintain_layerNumEt));

        // 新增时货架编码有误而放弃，之后在另一货架修改：发送的应是修改而不是新增
        scan(a, R.id.dataMaintain_rackCodeEt, "B02");
        queryGoods(a, NOODLE, R.id.dataMaintain_addBtn);
        facing(a, "1", "1", "1", "1", "0");
        // Typing the malformed rack code B2 without querying it and then pressing add is caught by
        // the rack check.
        type(a, R.id.dataMaintain_rackCodeEt, "B2");
        click(a, R.id.dataMaintain_addBtn);
        waitToast("货架编码不存在");
        scan(a, R.id.dataMaintain_rackCodeEt, "A02");
        queryGoods(a, WATER, R.id.dataMaintain_updateBtn);
        type(a, R.id.dataMaintain_reportTypeEt, "3");
        click(a, R.id.dataMaintain_updateBtn);
        // Label size 3 is outside 0 to 2, and the screen also empties the field, as the next
        // assertion checks.
        waitToast("价签尺寸只能是0,1,2哦");
        assertEquals("", text(a, R.id.dataMaintain_reportTypeEt));
        type(a, R.id.dataMaintain_reportTypeEt, "2");
        click(a, R.id.dataMaintain_updateBtn);
        waitToast("修改商品成功");
        queryGoods(a, WATER, R.id.dataMaintain_updateBtn);
        assertEquals("2", text(a, R.id.dataMaintain_reportTypeEt));
    }

    @Test
    public void dataMaintainAsksForCodesAndRefusesUnknownGoods() {
        login("admin", "123456");
        DataMaintainActivity a = start(DataMaintainActivity.class, new Intent());
        // The rack query and the goods query each refuse an empty code with their own prompt.
        click(a, R.id.dataMaintain_rack_queryIv);
        waitToast("请输入货架编码");
        type(a, R.id.dataMaintain_rackCodeEt, "A01");
        click(a, R.id.dataMaintain_good_queryIv);
        waitToast("请输入商品编码");
        type(a, R.id.dataMaintain_goodCodeEt, "999999");
        click(a, R.id.dataMaintain_good_queryIv);
        waitToast("商品不存在");
        // After an unknown goods code, neither add nor update may be enabled.
        assertFalse(enabled(a, R.id.dataMaintain_addBtn) || enabled(a, R.id.dataMaintain_updateBtn));
        queryGoods(a, COLA, R.id.dataMaintain_updateBtn);
        // The title's right button resets the form: rack code and goods name become empty, and
        // update and delete are disabled.
        click(a, R.id.title_rightBtn);
        assertEquals("", text(a, R.id.dataMaintain_rackCodeEt) + text(a, R.id.dataMaintain_goodNameTv));
        assertFalse(enabled(a, R.id.dataMaintain_updateBtn) || enabled(a, R.id.dataMaintain_deleteBtn));
    }

    /**
     * Queries goods by barcode, waits for its id, then scans the tag code. The tag scan is what
     * triggers the check, so callers wait for the outcome afterwards.
     */
    private static void checkTag(LayoutCheckPriceActivity a, String barcode, String goodsId, String tag) {
        scan(a, R.id.layout_check_price_barcodeEt, barcode);
        waitUntil(() -> goodsId.equals(text(a, R.id.layout_check_price_goodIdTv)));
        scan(a, R.id.layout_check_price_tagEt, tag);
    }

    @Test
    public void priceCheckCommitsMatchingAndConfirmedMismatchedTags() {
        login("admin", "123456");
        LayoutCheckPriceActivity a = start(LayoutCheckPriceActivity.class, new Intent());
        // A tag matching cola is saved at once and the form clears.
        checkTag(a, COLA, "100001", "PT100001");
        waitToast("保存成功");
        waitUntil(() -> text(a, R.id.layout_check_price_goodNameTv).isEmpty());

        // Water's tag raises a confirmation dialog. Accepting it commits the check and clears the
        // form.
        checkTag(a, WATER, "100003", "PT100003");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(a, R.id.layout_check_price_goodIdTv).isEmpty());

        // A tag for other goods is refused. The matching tag is then refused as well, since
        // PT100001 was already checked in this session.
        checkTag(a, COLA, "100001", "PT100002");
        waitToast("价签与商品不符");
        type(a, R.id.layout_check_price_tagEt, "PT100001");
        click(a, R.id.layout_check_price_saveTv);
        waitToast("该价签本次已检查");

        // Only the two accepted checks were stored. The confirmed one has rtype 1 and version 2,
        // and both records carry the same tid.
        assertEquals(2, server.list("shelfTagChecks").size());
        JsonObject water = server.find("shelfTagChecks", "secondGoodId", "PT100003");
        assertEquals("1", water.get("rtype").getAsString());
        assertEquals("2", water.get("currentVersionID").getAsString());
        assertEquals(server.find("shelfTagChecks", "secondGoodId", "PT100001").get("tid"), water.get("tid"));
    }

    @Test
    public void priceCheckNeedsAQueryAndATagAndACancelledMismatchCommitsNothing() {
        login("admin", "123456");
        LayoutCheckPriceActivity a = start(LayoutCheckPriceActivity.class, new Intent());
        // A tag entered before any query asks for a query first. After that, an unknown code and
        // an empty code each get their own toast.
        type(a, R.id.layout_check_price_tagEt, "PT100001");
        click(a, R.id.layout_check_price_saveTv);
        waitToast("请先进行查询操作");
        scan(a, R.id.layout_check_price_barcodeEt, "123");
        waitToast("商品不存在");
        scan(a, R.id.layout_check_price_barcodeEt, "");
        waitToast("请输入条码/编码");

        // An empty tag scan asks for the tag code. Cancelling the dialog leaves the goods shown
        // and stores nothing.
        checkTag(a, WATER, "100003", "");
        waitToast("请输入价签码/条码");
        scan(a, R.id.layout_check_price_tagEt, "PT100003");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("100003", text(a, R.id.layout_check_price_goodIdTv));
        type(a, R.id.layout_check_price_tagEt, WATER);   // a tag may carry the goods barcode
        click(a, R.id.layout_check_price_saveTv);
        waitToast("保存成功");
        // Only the later save reached the server, recorded with rtype 0, unlike the confirmed
        // mismatch's 1.
        assertEquals(1, server.list("shelfTagChecks").size());
        assertEquals("0", server.list("shelfTagChecks").get(0).getAsJsonObject().get("rtype").getAsString());
    }

    @Test
    public void gapScansCloseOutsideTheirHoursAndLowStockScanHasNone() {
        login("admin", "123456");
        // Ending the scan window stored under key 2 at 00:00 makes the flag 1 screen refuse to
        // scan and, once a second passes, finish itself.
        JsonObject second = server.data.getAsJsonObject("shelfScanTimes").getAsJsonObject("2");
        second.addProperty("end", "00:00");
        LayoutScanActivity closed = start(LayoutScanActivity.class, new Intent().putExtra("flag", "1"));
        waitToast("当前时间禁止扫描！");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(closed.isFinishing());

        LayoutScanActivity first = start(LayoutScanActivity.class, new Intent().putExtra("flag", "0"));
        LayoutScanActivity low = start(LayoutScanActivity.class, new Intent().putExtra("flag", "2"));
        // Waits until two checkTime requests are recorded, then lets a second pass before checking
        // that neither screen closed.
        waitUntil(() -> server.requests().stream().filter(r -> r.startsWith("/api/outstock/checkTime")).count() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(first.isFinishing() || low.isFinishing());
        assertTrue(server.requests().get(server.requests().size() - 1).contains("outstocktype=1"));
    }

    private LayoutScanActivity startScan(String flag) {
        login("admin", "123456");
        return start(LayoutScanActivity.class, new Intent().putExtra("flag", flag));
    }

    /**
     * Scans a code, which may be a barcode or the goods id itself, and waits for the goods id that
     * the reply fills in.
     */
    private static void query(LayoutScanActivity a, String code, String goodsId) {
        scan(a, R.id.scan_barcodeEt, code);
        waitUntil(() -> goodsId.equals(text(a, R.id.scan_goodId)));
    }

    /** Enter alone: gap scans save what was queried. */
    private static void enter(LayoutScanActivity a) {
        // A full press, key down then key up, is sent, and idle then runs whatever the press
        // posted.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void gapFirstScanSavesTheCountedShelfQuantity() {
        LayoutScanActivity a = startScan("0");
        assertEquals("空缺一次扫描", text(a, R.id.title_tv_title));
        scan(a, R.id.scan_barcodeEt, "abc");
        waitToast("商品不存在");

        // Cola shows a shelf quantity of 10. Scanning 3 into the quantity field saves it, and the
        // later query of cola shows 3.
        query(a, COLA, "100001");
        assertEquals("10", text(a, R.id.scan_afterQty));
        scan(a, R.id.scan_qty, "3");
        waitToast("保存成功");

        // Goods with shelf stock 0 get quantity 0 in a disabled field and are saved with the save
        // button. The stored record has qty 0.
        query(a, NOODLE, "100002");
        assertEquals("0", text(a, R.id.scan_qty));
        assertFalse(a.findViewById(R.id.scan_qty).isEnabled());
        click(a, R.id.scan_saveTv);
        waitUntil(() -> text(a, R.id.scan_goodId).isEmpty());

        query(a, "100001", "100001");
        assertEquals("3", text(a, R.id.scan_afterQty));
        assertEquals("0", server.find("shelfOutstock", "goodsid", "100002").get("qty").getAsString());
    }

    @Test
    public void gapSecondScanSavesGoodsFirstScannedAndKeepsTheScanField() {
        LayoutScanActivity a = startScan("1");
        // Second scans hide the quantity, so Enter saves the queried goods. Water has no
        // first-scan record and is refused.
        assertEquals(View.GONE, a.findViewById(R.id.scan_qtyLayout).getVisibility());
        query(a, WATER, "100003");
        enter(a);
        waitToast("该商品未做空缺一次扫描");

        query(a, COLA, "100001");
        // Enter here saves cola, and the saved record is the second in the list, with stock type 3
        // and cola's id.
        assertFalse(a.findViewById(R.id.scan_qty).isFocused()); // the quantity is hidden: the next scan's keys must not go there
        enter(a);
        waitToast("保存成功");
        JsonObject saved = server.list("shelfOutstock").get(1).getAsJsonObject();
        assertEquals("3", saved.get("stockType").getAsString());
        assertEquals("100001", saved.get("goodsid").getAsString());
    }

    @Test
    public void lowStockScanNeedsTheShelfCountAndSavesIt() {
        // Low-stock scans label the quantity as shelf stock and require it. Water shows 4 and
        // saves 2, cola saves 5, and the re-queries show the new values.
        LayoutScanActivity a = startScan("2");
        assertEquals("排面库存数：", text(a, R.id.scan_qtyTag));
        query(a, WATER, "100003");
        assertEquals("4", text(a, R.id.scan_afterQty));
        click(a, R.id.scan_saveTv);
        waitToast("排面库存数不能为空");
        type(a, R.id.scan_qty, "2");
        click(a, R.id.scan_saveTv);
        waitToast("保存成功");

        cameraScan(a, R.id.scan_barcode_scan, COLA);
        waitUntil(() -> "100001".equals(text(a, R.id.scan_goodId)));
        type(a, R.id.scan_qty, "5");
        click(a, R.id.scan_saveTv);
        waitUntil(() -> text(a, R.id.scan_goodId).isEmpty());

        query(a, "100003", "100003");
        assertEquals("2", text(a, R.id.scan_afterQty));
        query(a, "100001", "100001");
        assertEquals("5", text(a, R.id.scan_afterQty));
    }
}
