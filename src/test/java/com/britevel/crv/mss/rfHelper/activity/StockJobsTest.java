/*
 * Drives the stock screens through Robolectric, one screen flow per test. Each test logs in,
 * starts an activity and feeds it a barcode or goods id by typing, by scan (text plus Enter) or by
 * camera scan. It then waits on on-screen text, a toast, a dialog or the next started activity
 * before asserting. The server inherited from AppTest is read directly (server.data,
 * server.requests()), so tests can check what was stored or sent, and can edit seed data before a
 * screen opens. The private helpers wrap the repeated waits and the reading of result views.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 库存 jobs (库存查询, 实时销售库存, 实时库存查询), 存货管理 and 保质期管理, against the stand-in server.
 */
public class StockJobsTest extends AppTest {

    /**
     * The totals asserted below are sums of these seeds: cola 48 + 24 + 30 = 102 and water 72 + 50
     * = 122.
     */
    private static final String COLA = "6901234567892";     // 100001: storage shelves C0101 48, C0102 24; cell A0101 30
    private static final String NOODLE = "6902345678901";   // 100002: C0101 36; A0102 20
    private static final String WATER = "6903456789012";    // 100003: C0201 72; A0101 50

    private void waitStock(StockQueryActivity a, String records) {
        // The counter reads "current/total" over the goods' storage-shelf records, so "1/2" means
        // the first of two records has been loaded.
        waitUntil(() -> records.equals(text(a, R.id.stock_query_jls_tv)));
    }

    /**
     * Reads the info screen as label to value, one pair per row inflated into root_layout; a
     * LinkedHashMap keeps the shown order, and a repeated label would keep only its last value.
     */
    private static Map<String, String> rows(CurrStockInfoActivity info) {
        LinearLayout root = info.findViewById(R.id.root_layout);
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            rows.put(((TextView) root.getChildAt(i).findViewById(R.id.item_key)).getText().toString(),
                    ((TextView) root.getChildAt(i).findViewById(R.id.item_value)).getText().toString());
        }
        return rows;
    }

    /**
     * Uses String.valueOf on each adapter item, so the place rows compare as their text form, for
     * example "A0101:50".
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    private CurrStockActivity openCurrStock() {
        CurrStockActivity a = start(CurrStockActivity.class, new Intent());
        // the loading dialog shown on open goes when the report menu has come
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /**
     * peekNextStartedActivity does not consume the intent, so this can be polled inside waitUntil
     * and checked again afterwards; an intent with no component counts as not started.
     */
    private static boolean started(android.app.Activity a, Class<?> cls) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
    }

    /** Presses 保存 and waits for the server's answer. */
    private static void save(android.app.Activity a) {
        // Clearing earlier toasts keeps a 保存成功 left over from a previous save from satisfying this
        // wait.
        ShadowToast.reset();
        click(a, R.id.goods_save_btn);
        waitToast("保存成功");
    }

    // ---- one test a job ----

    @Test
    public void stockQueryPagesRecordsAndStartsANewBarcodeAtItsFirstRecord() {
        login("admin", "123456");
        StockQueryActivity a = start(StockQueryActivity.class, new Intent());
        scan(a, R.id.stock_query_scan_et, COLA);
        // Cola has two storage shelves, C0101 and C0102, so paging covers two records; cell A0101
        // is not paged but counts in the total.
        waitStock(a, "1/2");
        assertEquals("可口可乐330ml", text(a, R.id.stock_query_name_tv));
        assertEquals("C0101", text(a, R.id.stock_query_hj_tv));
        assertEquals("48", text(a, R.id.stock_query_number_tv));
        // 102 = 48 + 24 on the shelves plus 30 in the cell.
        assertEquals("102", text(a, R.id.stock_query_total_number_tv));
        assertEquals("2.5", text(a, R.id.stock_query_price_tv));

        click(a, R.id.stock_query_after_btn);
        waitStock(a, "2/2");
        assertEquals("C0102", text(a, R.id.stock_query_hj_tv));
        assertEquals("24", text(a, R.id.stock_query_number_tv));

        // A new code restarts paging at its own first record; noodle has one shelf, so the counter
        // becomes 1/1.
        cameraScan(a, R.id.stock_query_scanCode_iv, NOODLE);
        waitStock(a, "1/1");
        assertEquals("康师傅红烧牛肉面", text(a, R.id.stock_query_name_tv));
        assertEquals("36", text(a, R.id.stock_query_number_tv));

        // An unknown barcode gives a toast and empties the fields that the last goods filled.
        scan(a, R.id.stock_query_scan_et, "6900000000000");
        waitToast("商品不存在");
        assertEquals("", text(a, R.id.stock_query_name_tv));
    }

    @Test
    public void currStockReportShowsTheChosenGoodsRows() {
        login("admin", "123456");
        CurrStockActivity a = openCurrStock();
        // The camera scan fills the barcode field only; the query runs on confirm, which opens the
        // info screen.
        cameraScan(a, R.id.currStock_barcode_scanIv, COLA);
        click(a, R.id.currStock_confirmBtn);
        waitUntil(() -> started(a, CurrStockInfoActivity.class));
        // next(...) gives the activity that the confirm started, so the rows are read from the
        // report screen itself.
        Map<String, String> cola = rows(next(a, CurrStockInfoActivity.class));
        assertEquals("可口可乐330ml", cola.get("商品名称"));
        // 卖场库存 is the cell stock and 存货库存 the storage sum 48 + 24 = 72; 总库存 is 30 + 72 = 102.
        assertEquals("30", cola.get("卖场库存"));
        assertEquals("72", cola.get("存货库存"));
        assertEquals("102", cola.get("总库存"));
        assertEquals("12", cola.get("今日销量"));

        // The title's right button clears the form; the last step below relies on this, since
        // confirming with both fields empty asks for input.
        click(a, R.id.title_rightBtn);
        // Scanning a goods id alone is enough to run the query; the info screen then shows the
        // matching barcode.
        scan(a, R.id.currStock_goodId_et, "100003");
        waitUntil(() -> started(a, CurrStockInfoActivity.class));
        Map<String, String> water = rows(next(a, CurrStockInfoActivity.class));
        assertEquals(WATER, water.get("商品条码"));
        assertEquals("122", water.get("总库存"));

        click(a, R.id.title_rightBtn);
        click(a, R.id.currStock_confirmBtn);
        waitToast("请填写商品条码和编码信息");
    }

    @Test
    public void currStockQueryShowsStockSalesAndPlaces() {
        login("admin", "123456");
        CurrStockQueryActivity a = start(CurrStockQueryActivity.class, new Intent());
        ListView places = a.findViewById(R.id.stockQuery_listView);
        scan(a, R.id.stockQuery_barcodeEt, WATER);
        waitUntil(() -> "农夫山泉550ml".equals(text(a, R.id.stockQuery_goodNameTv)));
        assertEquals("122", text(a, R.id.stockQuery_stockNumTv));
        assertEquals("20", text(a, R.id.stockQuery_saleNumTv));
        // Each place of the goods is one list row "place:quantity"; for water they add up to 50 +
        // 72 = 122, the total above.
        assertEquals("[A0101:50, C0201:72]", items(places).toString());

        // A camera scan of the goods id 100001 also rewrites the barcode field with the goods'
        // barcode.
        cameraScan(a, R.id.stockQuery_scanIv, "100001");
        waitUntil(() -> "可口可乐330ml".equals(text(a, R.id.stockQuery_goodNameTv)));
        assertEquals(COLA, text(a, R.id.stockQuery_barcodeEt));
        assertEquals("102", text(a, R.id.stockQuery_stockNumTv));
        // The list is replaced, not appended to: three cola rows, and no water rows left.
        assertEquals("[A0101:30, C0101:48, C0102:24]", items(places).toString());

        scan(a, R.id.stockQuery_barcodeEt, "999");
        waitToast("商品不存在");
        // An unknown code leaves the place list empty as well as giving the toast.
        assertEquals(0, places.getAdapter().getCount());
    }

    @Test
    public void storageCountSavedOnAShelfShowsInLaterQueries() {
        login("admin", "123456");
        StorageMangerActivity m = start(StorageMangerActivity.class, new Intent());
        // Confirming with no shelf code stays on this screen and gives a toast.
        click(m, R.id.storage_confirm_tv);
        waitToast("请输入货架编码");
        type(m, R.id.storage_no_et, "C0102");
        click(m, R.id.storage_confirm_tv);
        StorageDetailActivity d = next(m, StorageDetailActivity.class);
        assertEquals("C0102", text(d, R.id.storageno_tv));

        // 康师傅 is not yet on C0102: the check asks, 是 keeps it
        scan(d, R.id.goods_query_scan_et, NOODLE);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The storage stock is filled in before the question is answered, so it is asserted while
        // the dialog is still up.
        assertEquals("36", text(d, R.id.save_storage_stock_tv));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(d, R.id.goods_num_et, "18");
        save(d);
        // A successful save clears the form for the next goods.
        assertEquals("", text(d, R.id.goods_query_name_tv));

        scan(d, R.id.goods_query_scan_et, COLA);
        // 72 is cola's storage stock over all shelves, 48 + 24, not the amount on C0102 alone.
        waitUntil(() -> "72".equals(text(d, R.id.save_storage_stock_tv)));
        type(d, R.id.goods_num_et, "30");
        save(d);

        scan(d, R.id.goods_query_scan_et, NOODLE);
        // Noodle is now on C0102, so its storage stock is 36 + 18 = 54; the 20 below is its cell
        // stock.
        waitUntil(() -> "54".equals(text(d, R.id.save_storage_stock_tv)));
        assertEquals("20", text(d, R.id.sale_storage_stock_tv));
        // Only the first noodle scan asked: cola was already on C0102, and noodle was kept there
        // by 是.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof AlertDialog).count());

        StockQueryActivity q = start(StockQueryActivity.class, new Intent());
        scan(q, R.id.stock_query_scan_et, COLA);
        waitStock(q, "1/2");
        // 108 = 48 + 30 + 30, so saving 30 on C0102 replaced the 24 there rather than adding to
        // it.
        assertEquals("108", text(q, R.id.stock_query_total_number_tv));
        click(q, R.id.stock_query_after_btn);
        waitStock(q, "2/2");
        assertEquals("30", text(q, R.id.stock_query_number_tv));
    }

    @Test
    public void shelfLifeSavesForTwoGoodsFromProducedOrExpiryDate() {
        login("admin", "123456");
        GuaranteeActivity a = start(GuaranteeActivity.class, new Intent());
        cameraScan(a, R.id.goods_query_scancode_iv, COLA);
        waitUntil(() -> "可口可乐330ml".equals(text(a, R.id.goods_query_name_tv)));
        assertEquals("合同可退", text(a, R.id.return_tag_tv));
        // With a shelf life of 365 days, the produced date 20261201 makes the expiry 20271201,
        // filled in as the date is typed.
        assertEquals("365", text(a, R.id.goods_expirationdate_tv));
        type(a, R.id.produced_date_et, "20261201");
        assertEquals("20271201", text(a, R.id.expire_date_et));
        click(a, R.id.goods_save_btn);
        // The date alone is not enough to save; the quantity is checked next.
        waitToast("请输入商品数量");
        type(a, R.id.goods_num_et, "10");
        save(a);
        assertEquals("", text(a, R.id.goods_query_name_tv));

        scan(a, R.id.goods_query_scan_et, NOODLE);
        waitUntil(() -> "合同不可退".equals(text(a, R.id.return_tag_tv)));
        // Here only the expiry date is given, so the record below keeps an empty production date.
        type(a, R.id.expire_date_et, "20270301");
        type(a, R.id.goods_num_et, "5");
        save(a);

        // Records are stored in save order, one for each successful 保存.
        JsonArray saved = server.data.getAsJsonArray("stockQaRecords");
        assertEquals(2, saved.size());
        assertRecord(saved.get(0), "100001", "10", "20261201", "20271201");
        assertRecord(saved.get(1), "100002", "5", "", "20270301");
    }

    // ---- rules and error paths ----

    @Test
    public void stockQueryPagingStopsAtBothEndsAndAnEmptyCodeIsNotAsked() {
        login("admin", "123456");
        StockQueryActivity a = start(StockQueryActivity.class, new Intent());
        scan(a, R.id.stock_query_scan_et, COLA);
        waitStock(a, "1/2");
        click(a, R.id.stock_query_previous_btn);
        waitToast("已经是第一条记录");
        click(a, R.id.stock_query_after_btn);
        waitStock(a, "2/2");
        click(a, R.id.stock_query_after_btn);
        waitToast("已经是最后一条记录");

        // Clearing empties the name and the code field, so the scan icon then finds no code to
        // send.
        click(a, R.id.title_rightBtn);
        assertEquals("", text(a, R.id.stock_query_name_tv));
        // The request log is counted before and after the click, which shows that the empty code
        // never reached the server.
        int asked = server.requests().size();
        click(a, R.id.stock_query_scan_iv);
        waitToast("请出入条码编号");
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void currStockNeedsItsReportAndCodesOfTwoGoodsFindNothing() {
        login("admin", "123456");
        CurrStockActivity a = openCurrStock();
        // A barcode and a goods id of two different goods are sent together, which gives no result
        // and opens no info screen.
        type(a, R.id.currStock_barcode_et, COLA);
        scan(a, R.id.currStock_goodId_et, "100002");
        waitToast("查询没有结果哦~");
        assertFalse(started(a, CurrStockInfoActivity.class));

        // Started without extras, the info screen finishes at once.
        CurrStockInfoActivity empty = start(CurrStockInfoActivity.class, new Intent());
        assertTrue(empty.isFinishing());

        // The server's report list is edited before the screen opens, so opening it fails to get
        // the report menu and confirming only shows that failure.
        server.data.getAsJsonArray("stockReports").remove(1);
        CurrStockActivity noReport = openCurrStock();
        type(noReport, R.id.currStock_barcode_et, COLA);
        click(noReport, R.id.currStock_confirmBtn);
        waitToast("获取实时报表菜单列表失败！");
    }

    @Test
    public void storageCheckAnsweredNoClearsAndSaveNeedsCodeAndQuantity() {
        login("admin", "123456");
        // Starting the detail screen with the storageNo extra skips the shelf-code screen.
        StorageDetailActivity d = start(StorageDetailActivity.class, new Intent().putExtra("storageNo", "C0101"));
        scan(d, R.id.goods_query_scan_et, WATER);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question names the goods id and the shelf it is missing from.
        assertEquals("商品100003不在货架C0101上，是否继续？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle() lets the dialog's click handler run before the cleared fields are read.
        idle();
        assertEquals("", text(d, R.id.goods_query_name_tv));
        assertEquals("", text(d, R.id.goods_query_scan_et));

        click(d, R.id.goods_save_btn);
        // Saving with no goods checks the goods code first, and with goods but no quantity it
        // checks the quantity.
        waitToast("请输入商品编码");
        scan(d, R.id.goods_query_scan_et, COLA);
        waitUntil(() -> "100001".equals(text(d, R.id.goods_query_goodId_tv)));
        click(d, R.id.goods_save_btn);
        waitToast("请输入商品数量");

        scan(d, R.id.goods_query_scan_et, "6900000000000");
        waitToast("商品不存在");
        // An unknown barcode also clears the goods id filled by the previous scan.
        assertEquals("", text(d, R.id.goods_query_goodId_tv));
        // Every save attempt in this test stopped in the app, so no shelf save request was ever
        // sent.
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("/api/shelf/shelfManageSave")));
    }

    @Test
    public void shelfLifeDatesAreCheckedBeforeSaving() {
        login("admin", "123456");
        GuaranteeActivity a = start(GuaranteeActivity.class, new Intent());
        scan(a, R.id.goods_query_scan_et, WATER);
        // Water's shelf life is 540 days.
        waitUntil(() -> "540".equals(text(a, R.id.goods_expirationdate_tv)));
        // Month 13 is rejected as soon as the full date is typed, and the field is emptied.
        type(a, R.id.produced_date_et, "20261341");
        waitToast("请输入正确的日期格式");
        assertEquals("", text(a, R.id.produced_date_et));

        type(a, R.id.goods_num_et, "3");
        click(a, R.id.goods_save_btn);
        waitToast("请输入生产或到期日期");
        // A seven-digit production date and then a six-digit expiry date are each refused at save
        // with their own toast.
        type(a, R.id.produced_date_et, "2026120");
        click(a, R.id.goods_save_btn);
        waitToast("生产日期格式不正确,请检查");
        type(a, R.id.produced_date_et, "");
        type(a, R.id.expire_date_et, "202703");
        click(a, R.id.goods_save_btn);
        waitToast("到期日期格式不正确,请检查");
        // None of the attempts stored a record.
        assertEquals(0, server.data.getAsJsonArray("stockQaRecords").size());
    }

    /**
     * The saved record must also carry the logged-in account, admin.
     */
    private static void assertRecord(JsonElement e, String goodsId, String qty, String produced, String expire) {
        JsonObject r = e.getAsJsonObject();
        assertEquals(goodsId, r.get("goodsId").getAsString());
        assertEquals(qty, r.get("qaQty").getAsString());
        assertEquals(produced, r.get("productDate").getAsString());
        assertEquals(expire, r.get("inureDate").getAsString());
        assertEquals("admin", r.get("account").getAsString());
    }
}
