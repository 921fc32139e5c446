/*
 * Drives the sorting, putaway, sort query and fresh clearance screens against the server held by
 * the base test. When a screen starts another for a result, waitStarted and pick follow it: they
 * wait for the started Intent, open the next screen, choose a list row and hand its result back.
 * Staff screens are filled through addEmployee, goods through query and save, and printing through
 * printScreen and lastPrint, which reads the newest record stored under a list name. useBluetooth
 * must run before the screen starts and scannerConnects after it, because the service Intent only
 * exists once the screen has started.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.views.ChoiceBTDevicesDialog;
import com.google.gson.JsonObject;
import com.jaltavo.bluetooth.JaltavoService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 分货: 分货作业, 分货上架作业, 分货查询; 生鲜理货 (商品出清, with the Bluetooth scanner). */
public class SortJobsTest extends AppTest {

    /** Presses "是" (the negative button) of the latest dialog. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idle lets the dialog's click handler and anything it posts run before the caller goes
        // on.
        idle();
    }

    /**
     * Lists each adapter item's text in adapter order, so tests can compare rows as strings and
     * find an index by value.
     */
    private static List<String> rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(lv.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static void clickRow(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        // Uses the adapter's own row view so the item click listener gets the view, position and
        // id a tap would give. The id passed here is the position.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle();
    }

    /** Follows a screen started for a result, picks {@code row} of its list and hands the result back. */
    private <T extends Activity> void pick(Activity from, Class<T> cls, int listId, String row) {
        waitStarted(from, cls);
        // The request Intent is kept so receiveResult can match the result to what the caller
        // started.
        Intent request = shadowOf(from).peekNextStartedActivity();
        T list = next(from, cls);
        // Rows come from the server, so the wait runs until the wanted row appears before its
        // index is taken.
        waitUntil(() -> rows(list, listId).contains(row));
        clickRow(list, listId, rows(list, listId).indexOf(row));
        // Choosing a row must finish the list screen. Its result code and Intent are then
        // delivered to the caller by hand.
        assertTrue(list.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    /** Waits until {@code from} has started a screen of this class (other Intents, e.g. permission requests, may be queued). */
    private static void waitStarted(Activity from, Class<?> cls) {
        waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        });
    }

    /**
     * Adds one staff member by code and waits for the list to reach the expected size, which is
     * the running total, not the number added in this call.
     */
    private void addEmployee(Activity a, String code, int rows) {
        type(a, R.id.usercode_et, code);
        click(a, R.id.query_tv);
        waitUntil(() -> rows(a, R.id.listView).size() == rows);
    }

    private static void query(SortGoodsInputActivity input, String barcode, String name) {
        scan(input, R.id.goods_query_scan_et, barcode);
        waitUntil(() -> name.equals(text(input, R.id.goods_query_name_tv)));
    }

    /**
     * Types the quantity, saves, and waits for the given toast, which may be a success or a
     * refusal.
     */
    private static void save(SortGoodsInputActivity input, String qty, String toast) {
        type(input, R.id.count_et, qty);
        click(input, R.id.savegoods_btn);
        waitToast(toast);
    }

    private SortPrintActivity printScreen(Activity from, String templet) {
        waitStarted(from, SortPrintActivity.class);
        SortPrintActivity print = next(from, SortPrintActivity.class);
        // Waits until the template field shows the expected template before the caller touches the
        // print screen.
        waitUntil(() -> templet.equals(text(print, R.id.goodsQuery_print_templettv)));
        return print;
    }

    private JsonObject lastPrint(String list) {
        return server.list(list).get(server.list(list).size() - 1).getAsJsonObject();
    }

    private JsonObject sheet(String sheetId) {
        return server.find("sort_sheets", "sheetId", sheetId);
    }

    @Test
    public void sortJobStaffsSheetSortsGoodsSealsAndPrints() {
        login("admin", "123456");
        SortGoodsTaskActivity task = start(SortGoodsTaskActivity.class, new Intent());
        // Confirming with no sheet number is refused. A new sheet gets number FH1002, and
        // confirming it opens the staff screen.
        click(task, R.id.confirmorder_tv);
        waitToast("请输入单号");
        click(task, R.id.neworder_tv);
        waitUntil(() -> "FH1002".equals(text(task, R.id.planMove_busiNo)));
        click(task, R.id.confirmorder_tv);
        waitStarted(task, SortEmployeeQueryActivity.class);

        SortEmployeeQueryActivity staff = next(task, SortEmployeeQueryActivity.class);
        addEmployee(staff, "8001", 1);
        addEmployee(staff, "8002", 2);
        // Confirming staff asks a question that yes() accepts, after which the staff screen
        // finishes and goods input follows it.
        click(staff, R.id.confirm_bt);
        yes();
        waitUntil(staff::isFinishing);

        SortGoodsInputActivity input = next(staff, SortGoodsInputActivity.class);
        query(input, "6901234567892", "可口可乐330ml");
        // Right after the query, cola shows 48, and the pallet number is the sheet number with -1
        // appended.
        assertEquals("48", text(input, R.id.uploadgoodscount_tv));
        assertEquals("FH1002-1", text(input, R.id.versionnum_tv));
        // A camera scan of the noodle goods replaces cola, and saving 24 clears the code field.
        // Cola saved at 12 then shows 12 as already checked.
        cameraScan(input, R.id.goods_query_scanCode_iv, "6902345678901");
        waitUntil(() -> "康师傅红烧牛肉面".equals(text(input, R.id.goods_query_name_tv)));
        save(input, "24", "保存成功");
        assertEquals("", text(input, R.id.goods_query_scan_et));
        query(input, "6901234567892", "可口可乐330ml");
        save(input, "12", "保存成功");
        query(input, "6901234567892", "可口可乐330ml");
        assertEquals("12", text(input, R.id.alrealycheckcount_tv));
        // Finishing the sort asks a question. Accepting it closes input and leaves the task screen
        // on top.
        click(input, R.id.sortgoodsfinish_btn);
        yes();
        assertTrue(input.isFinishing());

        // Sealing pallet FH1002-1 asks for confirmation, then opens printing with template FH01
        // and the pallet number as sheetId. The stored print carries that number and the dispatch
        // print path.
        type(task, R.id.versioncode_et, "FH1002-1");
        click(task, R.id.shrouding_tv);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        yes();
        SortPrintActivity print = printScreen(task, "FH01");
        assertEquals("FH1002-1", print.getIntent().getStringExtra("sheetId"));
        click(print, R.id.goodsQuery_print_saveTv);
        waitToast("打印成功");
        assertEquals("/api/v1/dispatch/print", lastPrint("sort_prints").get("path").getAsString());
        assertEquals("FH1002-1", lastPrint("sort_prints").get("sheetId").getAsString());

        // the sheet chosen again shows its confirmed sorters, once each, read-only
        type(task, R.id.planMove_busiNo, "");
        click(task, R.id.selectsortorder_tv);
        pick(task, SortCommonListActivity.class, R.id.listView, "FH1002");
        assertEquals("FH1002", text(task, R.id.planMove_busiNo));
        click(task, R.id.confirmorder_tv);
        waitStarted(task, SortEmployeeQueryActivity.class);
        SortEmployeeQueryActivity shown = next(task, SortEmployeeQueryActivity.class);
        // Each sorter appears once as code|name, and the bottom bar is hidden.
        assertEquals("[8001|张分货, 8002|李分货]", rows(shown, R.id.listView).toString());
        assertEquals(View.GONE, shown.findViewById(R.id.bottom_ll).getVisibility());
    }

    @Test
    public void putawayJobPicksSealedSheetAddsLoadersAndPrints() {
        login("admin", "123456");
        PutawayTaskActivity task = start(PutawayTaskActivity.class, new Intent());
        // Printing with no sheet is refused. The list screen then puts FH1001 into the number
        // field.
        click(task, R.id.printorder_tv);
        waitToast("请输入单号");
        click(task, R.id.selectsortorder_tv);
        pick(task, PutAwayCommonListActivity.class, R.id.listView, "FH1001");
        assertEquals("FH1001", text(task, R.id.planMove_busiNo));

        // Print opens the loader screen. An unknown code gives a toast and leaves the list as it
        // was, so the second real loader makes two rows.
        click(task, R.id.printorder_tv);
        PutawayEmployeeQueryActivity loaders = next(task, PutawayEmployeeQueryActivity.class);
        addEmployee(loaders, "8003", 1);
        type(loaders, R.id.usercode_et, "9999");
        click(loaders, R.id.query_tv);
        waitToast("人员查询失败:人员不存在");
        addEmployee(loaders, "8004", 2);
        click(loaders, R.id.confirm_bt);
        yes();
        waitUntil(loaders::isFinishing);
        // The server stores loaders as code|name pairs joined by commas.
        assertEquals("8003|王上货,8004|赵上货", sheet("FH1001").get("pgUserList").getAsString());

        SortPrintActivity print = printScreen(loaders, "SJ01");
        ((Spinner) print.findViewById(R.id.goodsQuery_print_printSp)).setSelection(1);
        idle();
        type(print, R.id.goodsQuery_print_numEt, "2");
        click(print, R.id.goodsQuery_print_saveTv);
        waitToast("打印成功");
        JsonObject job = lastPrint("sort_prints");
        assertEquals("/api/v1/dispatch/cargo/print|FH1001|P02|2",
                job.get("path").getAsString() + "|" + job.get("sheetId").getAsString() + "|"
                        + job.get("printerId").getAsString() + "|" + job.get("printCount").getAsString());

        // 打印箱签: the printer chosen last is offered again
        click(task, R.id.printorderno_Tv);
        // The label print opens with the spinner on item 1 again and, left unchanged, sends P02.
        SortPrintActivity label = printScreen(task, "SJ01");
        assertEquals(1, ((Spinner) label.findViewById(R.id.goodsQuery_print_printSp)).getSelectedItemPosition());
        click(label, R.id.goodsQuery_print_saveTv);
        waitToast("打印成功");
        assertEquals("P02", lastPrint("sort_prints").get("printerId").getAsString());
    }

    /** Switches the Bluetooth scanner on in the settings, with a paired scanner, as a fresh app process. */
    private void useBluetooth() {
        SystemSetActivity set = start(SystemSetActivity.class);
        ((CheckBox) set.findViewById(R.id.system_set_useBt_cb)).setChecked(true);
        click(set, R.id.system_set_save_btn);
        // The paired device is stored as name, a newline, then the address. The address is what
        // the connect Intent carries.
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "paired_device_key", "JT-Scanner\n00:11:22:33:44:55");
    }

    /** The scanner service the screen started answers: connected. */
    private static void scannerConnects() {
        // Reads the service Intent the screen started, so this must run after the screen starts.
        // The service is then built with that Intent and given one start command so its connection
        // toast appears.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("00:11:22:33:44:55", service.getStringExtra("extra_device_address"));
        Robolectric.buildService(JaltavoService.class, service).create().startCommand(0, 1);
        waitToast("设备连接成功");
    }

    private static void discount(FreshCleanGoodInfoActivity fresh, String disc) {
        // Scanning into the discount field is what applies the discount.
        scan(fresh, R.id.fresh_clean_good_discountEt, disc);
    }

    @Test
    public void freshClearanceJobPricesAndPrintsLabelsFromBluetoothAndCameraScans() {
        login("admin", "123456");
        useBluetooth();
        FreshCleanGoodInfoActivity fresh = start(FreshCleanGoodInfoActivity.class, new Intent());
        scannerConnects();
        // With Bluetooth on, the title's left button opens the device chooser dialog, which is
        // dismissed before scanning goes on.
        click(fresh, R.id.title_leftBtn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceBTDevicesDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        btScan("20001");
        waitUntil(() -> "精品五花肉".equals(text(fresh, R.id.fresh_clean_good_goodNameTv)));
        assertEquals("32.80", text(fresh, R.id.fresh_clean_good_primeCostTv));
        // Discount 30 is below the range 50 to 95 and is refused. Discount 75 gives a clearance
        // price of 32.80 × 0.75 = 24.60.
        discount(fresh, "30");
        waitToast("折扣不在允许范围内");
        assertEquals("折扣范围：50 - 95", ((TextView) fresh.findViewById(R.id.fresh_clean_good_discountEt)).getHint().toString());
        discount(fresh, "75");
        waitUntil(() -> "24.60".equals(text(fresh, R.id.fresh_clean_good_cleanSaleTv)));

        // Printing is refused until a printer row is picked. The chosen row's text fills the
        // printer field, and a successful print clears the goods.
        click(fresh, R.id.fresh_clean_good_printTv);
        waitToast("请选择打印机");
        click(fresh, R.id.fresh_clean_good_printerTv);
        pick(fresh, FreshPrintActivity.class, R.id.fresh_print_listView, "P02,127.0.0.1,9101");
        assertEquals("P02,127.0.0.1,9101", text(fresh, R.id.fresh_clean_good_printerTv));
        type(fresh, R.id.fresh_clean_good_num, "2");
        click(fresh, R.id.fresh_clean_good_printTv);
        waitToast("保存成功");
        assertEquals("", text(fresh, R.id.fresh_clean_good_goodNameTv));

        cameraScan(fresh, R.id.fresh_clean_good_scanIv, "2000020000005");
        waitUntil(() -> "红富士苹果".equals(text(fresh, R.id.fresh_clean_good_goodNameTv)));
        // Discount 8 counts as 80: apples at 9.90 × 0.80 = 7.92.
        discount(fresh, "8");
        waitUntil(() -> "7.92".equals(text(fresh, R.id.fresh_clean_good_cleanSaleTv)));
        // Toasts are reset so the wait sees this print's success toast, not the identical earlier
        // one.
        ShadowToast.reset();
        click(fresh, R.id.fresh_clean_good_printTv);
        waitToast("保存成功");

        // Two prints were stored. The first records goods id 200001, both prices, discount 75,
        // count 2 and printer P02.
        assertEquals(2, server.list("fresh_cleanPrints").size());
        JsonObject first = server.list("fresh_cleanPrints").get(0).getAsJsonObject();
        assertEquals("200001|32.80|24.60|75|2|P02", first.get("goodId").getAsString() + "|" + first.get("oldPrice").getAsString()
                + "|" + first.get("clearingPrice").getAsString() + "|" + first.get("discount").getAsString()
                + "|" + first.get("printNumber").getAsString() + "|" + first.get("printerCode").getAsString());
        assertEquals("7.92", lastPrint("fresh_cleanPrints").get("clearingPrice").getAsString());
    }

    @Test
    public void sortGoodsInputChecksCodeSheetAndQuantity() {
        login("admin", "123456");
        // Started directly on sheet FH1001. Saving before a query and querying with no code are
        // each refused.
        SortGoodsInputActivity input = start(SortGoodsInputActivity.class, new Intent().putExtra("sheetId", "FH1001"));
        click(input, R.id.savegoods_btn);
        waitToast("请先查询");
        click(input, R.id.goods_query_scan_iv);
        waitToast("请输入条码/编码");
        scan(input, R.id.goods_query_scan_et, "123");
        waitToast("查询失败:商品不存在");
        // This code is known goods but not on this sheet, and gets its own refusal.
        scan(input, R.id.goods_query_scan_et, "2000010000006");
        waitToast("查询失败:该商品不在本分货单中");

        query(input, "6903456789012", "农夫山泉550ml");
        // Water has unit 1.0. An empty quantity and 30, which is beyond the allowed range, are
        // both refused.
        assertEquals("1.0", text(input, R.id.unitnum_tv));
        save(input, "", "请输入验收数量");
        save(input, "30", "保存失败:分货数量超出范围");
        // a new code scanned over a shown goods queries that code
        query(input, "6901234567892", "可口可乐330ml");
        assertEquals("48", text(input, R.id.alrealycheckcount_tv));
        // the scan key clears the code and the goods shown
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 120));
        assertEquals("", text(input, R.id.goods_query_scan_et) + text(input, R.id.goods_query_name_tv));
        query(input, "6903456789012", "农夫山泉550ml");
        // querying the shown goods again keeps it ready to save
        click(input, R.id.goods_query_scan_iv);
        // Waits until the latest dialog is no longer showing before saving.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        save(input, "24", "保存成功");
        // The saved 24 lands as checkQty on the sheet's third line.
        assertEquals("24", sheet("FH1001").getAsJsonArray("lines").get(2).getAsJsonObject().get("checkQty").getAsString());
    }

    @Test
    public void sortTaskRefusesWrongSheetsAndPalletsAndPrintsTheSheet() {
        login("admin", "123456");
        SortGoodsTaskActivity task = start(SortGoodsTaskActivity.class, new Intent());
        // Sealing and printing with no sheet are each refused, and confirming the unknown sheet
        // FH9999 fails at the server.
        click(task, R.id.shrouding_tv);
        waitToast("请先新建或选择分货单");
        click(task, R.id.printorder_tv);
        waitToast("请新建单");
        type(task, R.id.planMove_busiNo, "FH9999");
        click(task, R.id.confirmorder_tv);
        waitToast("确认单失败:分货单不存在");

        cameraScan(task, R.id.planMove_scanIv, "FH1001");
        assertEquals("FH1001", text(task, R.id.planMove_busiNo));
        // Sealing needs a pallet number. FH1001-1 is already sealed, and FH1001-2 is unknown or
        // has no sorted goods.
        click(task, R.id.shrouding_tv);
        waitToast("请先输入板号");
        type(task, R.id.versioncode_et, "FH1001-1");
        click(task, R.id.shrouding_tv);
        waitToast("该板已封板");
        type(task, R.id.versioncode_et, "FH1001-2");
        click(task, R.id.shrouding_tv);
        waitToast("板号不存在或未分货");

        click(task, R.id.printorder_tv);
        SortPrintActivity print = printScreen(task, "FH01");
        // The template field reads code|name. A count of 0 fails, and 3 prints to the default
        // printer P01.
        assertEquals("FH01|分货单", text(print, R.id.goodsQuery_print_templetSp));
        type(print, R.id.goodsQuery_print_numEt, "0");
        click(print, R.id.goodsQuery_print_saveTv);
        waitToast("打印失败");
        type(print, R.id.goodsQuery_print_numEt, "3");
        click(print, R.id.goodsQuery_print_saveTv);
        waitToast("打印成功");
        JsonObject job = lastPrint("sort_prints");
        assertEquals("/api/v1/dispatch/print|FH1001|P01|3", job.get("path").getAsString() + "|" + job.get("sheetId").getAsString()
                + "|" + job.get("printerId").getAsString() + "|" + job.get("printCount").getAsString());
    }

    @Test
    public void staffScreensRefuseEmptyUnknownAndRepeatedCodes() {
        login("admin", "123456");
        // Started with an empty staff list for FH1002. The checks are an empty code, confirming
        // with no staff, an unknown code, and then 8001 a second time.
        SortEmployeeQueryActivity staff = start(SortEmployeeQueryActivity.class, new Intent().putExtra("fhUserList", "").putExtra("sheetId", "FH1002"));
        click(staff, R.id.query_tv);
        waitToast("请先输入人员编号");
        click(staff, R.id.confirm_bt);
        waitToast("请添加分货人员");
        type(staff, R.id.usercode_et, "9999");
        click(staff, R.id.query_tv);
        waitToast("人员查询失败:人员不存在");
        addEmployee(staff, "8001", 1);
        type(staff, R.id.usercode_et, "8001");
        click(staff, R.id.query_tv);
        waitToast("人员已添加");
        click(staff, R.id.clear_bt);
        assertEquals(0, rows(staff, R.id.listView).size());

        // The putaway screen refuses the label print without a sheet, and refuses loader 8003 a
        // second time, leaving one row.
        PutawayTaskActivity task = start(PutawayTaskActivity.class, new Intent());
        click(task, R.id.printorderno_Tv);
        waitToast("请输入单号");
        cameraScan(task, R.id.planMove_scanIv, "FH1001");
        click(task, R.id.printorder_tv);
        PutawayEmployeeQueryActivity loaders = next(task, PutawayEmployeeQueryActivity.class);
        addEmployee(loaders, "8003", 1);
        type(loaders, R.id.usercode_et, "8003");
        click(loaders, R.id.query_tv);
        waitToast("人员已添加");
        assertEquals("[8003|王上货]", rows(loaders, R.id.listView).toString());
    }

    @Test
    public void freshClearanceChecksCodeDiscountPrinterAndCount() {
        login("admin", "123456");
        FreshCleanGoodInfoActivity fresh = start(FreshCleanGoodInfoActivity.class, new Intent());
        // With Bluetooth off, the title's left button is invisible.
        assertEquals(View.INVISIBLE, fresh.findViewById(R.id.title_leftBtn).getVisibility());
        click(fresh, R.id.fresh_clean_good_queryIv);
        waitToast("请输入条码");
        // A plain goods barcode is refused as not fresh goods, while the scale label loads pork.
        scan(fresh, R.id.fresh_clean_good_barcodeEt, "6901234567892");
        waitToast("商品不存在或非生鲜商品");
        // a scale label: 2 + goods id + weight
        scan(fresh, R.id.fresh_clean_good_barcodeEt, "2200001012505");
        waitUntil(() -> "精品五花肉".equals(text(fresh, R.id.fresh_clean_good_goodNameTv)));
        click(fresh, R.id.fresh_clean_good_printTv);
        waitToast("请输入折扣");
        // Discount 5 counts as 50: 32.80 × 0.50 = 16.40.
        discount(fresh, "5");
        waitUntil(() -> "16.40".equals(text(fresh, R.id.fresh_clean_good_cleanSaleTv)));

        // The printer pick is driven by hand here. Printing with none chosen is refused and an
        // unknown code is refused. Lowercase p01 narrows the two rows to the P01 row.
        click(fresh, R.id.fresh_clean_good_printerTv);
        waitStarted(fresh, FreshPrintActivity.class);
        Intent request = shadowOf(fresh).peekNextStartedActivity();
        FreshPrintActivity printers = next(fresh, FreshPrintActivity.class);
        waitUntil(() -> rows(printers, R.id.fresh_print_listView).size() == 2);
        click(printers, R.id.fresh_print_printTv);
        waitToast("还没有选择打印机哦");
        scan(printers, R.id.fresh_print_printerEt, "x");
        waitToast("打印机不存在");
        scan(printers, R.id.fresh_print_printerEt, "p01");
        waitUntil(() -> rows(printers, R.id.fresh_print_listView).size() == 1);
        clickRow(printers, R.id.fresh_print_listView, 0);
        // The list screen's result is delivered by hand, and it fills the printer field.
        shadowOf(fresh).receiveResult(request, shadowOf(printers).getResultCode(), shadowOf(printers).getResultIntent());
        assertEquals("P01,127.0.0.1,9100", text(fresh, R.id.fresh_clean_good_printerTv));

        // An empty count is not a number and 0 is refused. Count 1 saves with clearance price
        // 16.40.
        type(fresh, R.id.fresh_clean_good_num, "");
        click(fresh, R.id.fresh_clean_good_printTv);
        waitToast("请输入合法的数字");
        type(fresh, R.id.fresh_clean_good_num, "0");
        click(fresh, R.id.fresh_clean_good_printTv);
        waitToast("打印数量错误");
        type(fresh, R.id.fresh_clean_good_num, "1");
        click(fresh, R.id.fresh_clean_good_printTv);
        waitToast("保存成功");
        assertEquals("16.40", lastPrint("fresh_cleanPrints").get("clearingPrice").getAsString());
    }

    @Test
    public void freshWorkStartedDirectlyOpensClearanceWithTheBluetoothScanner() {
        login("admin", "123456");
        useBluetooth();
        // Starting the fresh work menu directly also connects the scanner and shows the device
        // chooser button. Its single row opens clearance, which then takes Bluetooth scans.
        FreshWorkActivity work = start(FreshWorkActivity.class, new Intent());
        scannerConnects();
        click(work, R.id.title_leftBtn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceBTDevicesDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("[商品出清]", rows(work, R.id.common_handle_listView).toString());
        clickRow(work, R.id.common_handle_listView, 0);
        FreshCleanGoodInfoActivity fresh = next(work, FreshCleanGoodInfoActivity.class);
        btScan("20002");
        waitUntil(() -> "红富士苹果".equals(text(fresh, R.id.fresh_clean_good_goodNameTv)));
        assertEquals("9.90", text(fresh, R.id.fresh_clean_good_primeCostTv));
    }

    @Test
    public void sortGoodsQueryFindsGoodsByScannerAndCamera() {
        login("admin", "123456");
        SortGoodsQueryActivity sort = start(SortGoodsQueryActivity.class, new Intent());
        // An unknown barcode is refused. Goods id 100002 rewrites the field to its barcode and
        // shows spec and location, and a camera scan of water shows stock 200 and location A0101.
        scan(sort, R.id.sortQuery_barcodeEt, "6900000000000");
        waitToast("商品不存在");

        scan(sort, R.id.sortQuery_barcodeEt, "100002");
        waitUntil(() -> "康师傅红烧牛肉面".equals(text(sort, R.id.sortQuery_goodNameTv)));
        assertEquals("6902345678901", text(sort, R.id.sortQuery_barcodeEt));
        assertEquals("105g", text(sort, R.id.sortQuery_specTv));
        assertEquals("A0102", text(sort, R.id.sortQuery_locateTv));

        cameraScan(sort, R.id.sortQuery_scanIv, "6903456789012");
        waitUntil(() -> "农夫山泉550ml".equals(text(sort, R.id.sortQuery_goodNameTv)));
        assertEquals("200", text(sort, R.id.sortQuery_stockTv));
        assertEquals("A0101", text(sort, R.id.sortQuery_locateTv));
    }
}
