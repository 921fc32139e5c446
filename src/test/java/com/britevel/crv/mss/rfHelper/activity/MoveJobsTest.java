/*
 * Runs the stock-moving screens against the server kept by AppTest. The screens covered are
 * planned moves by order number, whole-cell moves, put-away and take-down, RPP shelf mapping,
 * stock sorting, and back-store in/out sheets. Each test logs in and starts its screen directly
 * with an empty Intent. Input arrives by typing, by scan() into a field, by camera scan, or
 * through a connected Bluetooth scanner. Results are checked two ways: by querying again through
 * the UI, and by reading cell stock or mapping lists from the server. requests() counts prove that
 * refused input never reached a save endpoint.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.RPPGoodBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 移库（库内整理、计划移库、出入小库、整货位移库）、上/下架与 RPP 货架映射：从菜单进入的界面，对照替身服务器。
 */
public class MoveJobsTest extends AppTest {

    /**
     * Several tests assert these starting quantities again (for example A0101 still holding 30
     * cola), so every test relies on the server data being at its initial state when it begins.
     */
    private static final String COLA = "6901234567892";   // 100001 可口可乐，A0101 有 30
    private static final String WATER = "6903456789012";  // 100003 农夫山泉，A0101 有 50
    private static final String PORK = "2000010000006";   // 200001 精品五花肉，保质期管理

    /** Clears the toasts so a repeated message is seen anew. */
    private static void clearToasts() {
        // Needed before a second "保存成功" is awaited. Otherwise waitToast could be satisfied by the
        // toast from the first save before the second save has finished.
        ShadowToast.reset();
    }

    /**
     * Casts the newest dialog to the support AlertDialog. A framework dialog or loading dialog at
     * that moment would throw ClassCastException.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button on whichever support dialog is newest, then runs pending
     * main-thread work so the response handling has started.
     */
    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the text from the dialog's standard android.R.id.message view.
     */
    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Counts only requests to exactly this path that carry a query string. For example,
     * "/api/planMove/save" matches "/api/planMove/save?goodsId=100003" but not
     * "/api/planMove/saveAll?...".
     */
    private int requests(String path) {
        return (int) server.requests().stream().filter(r -> r.startsWith(path + "?")).count();
    }

    /** 计划移库：输入单号确认，进入移库信息界面。 */
    private PlanMoveInfoActivity openPlanMove(PlanMoveActivity plan, String orderNo) {
        type(plan, R.id.planMove_busiNo, orderNo);
        click(plan, R.id.planMove_confirmTv);
        return next(plan, PlanMoveInfoActivity.class);
    }

    /**
     * The goods name is the only signal that the query came back, so the wait is on that text.
     */
    private static void planQuery(PlanMoveInfoActivity info, String fromCell, String barcode, String goodsName) {
        type(info, R.id.planMove_fromCell_et, fromCell);
        scan(info, R.id.planMove_barcode_et, barcode);
        waitUntil(() -> text(info, R.id.planMove_goodName_tv).equals(goodsName));
    }

    @Test
    public void planMoveMovesTwoGoodsThenAuditClosesTheOrder() {
        login("admin", "123456");
        // Started with an empty Intent after login, which skips the menu path that MenuTest
        // covers.
        PlanMoveActivity plan = start(PlanMoveActivity.class, new Intent());
        click(plan, R.id.planMove_confirmTv);
        waitToast("请输入单号");
        // Confirming with an empty number is refused first. The camera scan then fills the number
        // field, so the next confirm opens the info screen.
        cameraScan(plan, R.id.planMove_scanIv, "PM0001");
        click(plan, R.id.planMove_confirmTv);
        PlanMoveInfoActivity info = next(plan, PlanMoveInfoActivity.class);

        // 可口可乐：来源货架扫码（摄像头），条码扫描枪回车，目的货架回车
        cameraScan(info, R.id.planMove_fromCell_scanIv, "A0101");
        scan(info, R.id.planMove_barcode_et, COLA);
        waitUntil(() -> text(info, R.id.planMove_goodName_tv).equals("可口可乐330ml"));
        assertEquals("100001", text(info, R.id.planMove_goodId_tv));
        assertEquals("30", text(info, R.id.planMove_cellQty_tv));
        // cellQty (30) is the cola held in A0101, and reNum (20) is what the order still requests.
        // 25 exceeds 20 and is refused; 12 is saved.
        assertEquals("20", text(info, R.id.planMove_reNum_Tv));
        scan(info, R.id.planMove_toCell_et, "B0101");
        type(info, R.id.planMove_num_Et, "25");
        click(info, R.id.planMove_saveBtn);
        waitToast("数量不能大于请求量");
        type(info, R.id.planMove_num_Et, "12");
        click(info, R.id.planMove_saveBtn);
        waitToast("保存成功");
        // A successful save clears the barcode field, ready for the next goods.
        assertEquals("", text(info, R.id.planMove_barcode_et));

        // 农夫山泉：蓝牙扫描枪依次扫来源货架、条码、目的货架
        clearToasts();
        // After connectScanner, each btScan fills the next field in order: source cell, then
        // barcode, then target cell.
        connectScanner();
        btScan("A0101");
        btScan(WATER);
        waitUntil(() -> text(info, R.id.planMove_goodName_tv).equals("农夫山泉550ml"));
        btScan("B0101");
        type(info, R.id.planMove_num_Et, "30");
        click(info, R.id.planMove_saveBtn);
        waitToast("保存成功");

        // 再查：货架库存与请求量已减去移走的数量
        planQuery(info, "A0101", COLA, "可口可乐330ml");
        // Worked numbers: A0101 cola drops from 30 to 30 − 12 = 18, and the order's remaining
        // request drops from 20 to 8. B0101 now holds the 30 water moved in.
        assertEquals("18", text(info, R.id.planMove_cellQty_tv));
        assertEquals("8", text(info, R.id.planMove_reNum_Tv));
        assertEquals(30, server.find("cells", "cellNo", "B0101").getAsJsonObject("stock").get("100003").getAsInt());

        // 审核后单据关闭
        type(plan, R.id.planMove_busiNo, "PM0001");
        // The audit runs on the order screen, which is still alive beneath the info screen. After
        // confirming, the number field is cleared and reopening the same order is refused as
        // already audited.
        click(plan, R.id.planMove_checkTv);
        confirm();
        waitToast("审核成功");
        assertEquals("", text(plan, R.id.planMove_busiNo));
        type(plan, R.id.planMove_busiNo, "PM0001");
        click(plan, R.id.planMove_confirmTv);
        waitToast("该单据已审核");
    }

    /** 输入条码不查询就移库 5 个到 B0101：第一次保存先带出商品，第二次保存移库。 */
    private static void moveTyped(PlanMoveInfoActivity info, String barcode, String goodsName) {
        // The barcode is typed without pressing enter, so nothing is queried yet. The first save
        // click only loads the goods, and the second one saves 5 units to B0101.
        type(info, R.id.planMove_barcode_et, barcode);
        type(info, R.id.planMove_toCell_et, "B0101");
        type(info, R.id.planMove_num_Et, "5");
        click(info, R.id.planMove_saveBtn);
        waitUntil(() -> text(info, R.id.planMove_goodName_tv).equals(goodsName));
        click(info, R.id.planMove_saveBtn);
        waitToast("保存成功");
    }

    @Test
    public void planMoveEditedBarcodeMovesTheGoodsNowTyped() {
        login("admin", "123456");
        PlanMoveInfoActivity info = openPlanMove(start(PlanMoveActivity.class, new Intent()), "PM0001");
        planQuery(info, "A0101", COLA, "可口可乐330ml");
        // 改成农夫山泉的条码，不查询就移库：先带出农夫山泉，再移库
        moveTyped(info, WATER, "农夫山泉550ml");
        // Every save request carries goodsId=100003 (water). The cola queried before the barcode
        // was edited was not moved.
        assertTrue(server.requests().stream().filter(r -> r.startsWith("/api/planMove/save?")).allMatch(r -> r.contains("goodsId=100003")));

        planQuery(info, "A0101", WATER, "农夫山泉550ml");
        // Water's remaining request falls by the 5 moved, to 25. Cola's stays at 20, so the move
        // was booked to water only.
        waitUntil(() -> "25".equals(text(info, R.id.planMove_reNum_Tv)));
        planQuery(info, "A0101", COLA, "可口可乐330ml");
        waitUntil(() -> "20".equals(text(info, R.id.planMove_reNum_Tv)));

        // 清空后再输入同一条码移库：先重新带出商品，再移库
        click(info, R.id.title_rightBtn);
        // The right title button has cleared the form, so the source cell is typed again. The same
        // cola barcode then needs a fresh load before the save goes through.
        type(info, R.id.planMove_fromCell_et, "A0101");
        moveTyped(info, COLA, "可口可乐330ml");
    }

    @Test
    public void planMoveChecksOrderCellsGoodsAndNumber() {
        login("admin", "123456");
        PlanMoveActivity plan = start(PlanMoveActivity.class, new Intent());
        // Every refusal below must happen without a save request, which the count at the end of
        // the test proves.
        type(plan, R.id.planMove_busiNo, "PM9999");
        click(plan, R.id.planMove_confirmTv);
        waitToast("单号不存在");
        type(plan, R.id.planMove_busiNo, "PM0001");
        // Auditing an order that has no move records is refused, but only after the confirm
        // dialog.
        click(plan, R.id.planMove_checkTv);
        confirm();
        waitToast("该单据没有移库记录");

        PlanMoveInfoActivity info = openPlanMove(plan, "PM0001");
        click(info, R.id.planMove_saveBtn);
        waitToast("请输入来源货架");
        // A0102 is not the order's source cell for cola, so the cola scan is refused there.
        type(info, R.id.planMove_fromCell_et, "A0102");
        scan(info, R.id.planMove_barcode_et, COLA);
        waitToast("该商品不在单据的来源货架上");
        scan(info, R.id.planMove_barcode_et, "1234567890");
        waitToast("商品不存在");
        planQuery(info, "A0101", COLA, "可口可乐330ml");
        // The target equals the source. "1x" is rejected first as not a number, and only the valid
        // 1 reaches the same-cell check.
        type(info, R.id.planMove_toCell_et, "A0101");
        type(info, R.id.planMove_num_Et, "1x");
        click(info, R.id.planMove_saveBtn);
        waitToast("请输入合法的数字");
        type(info, R.id.planMove_num_Et, "1");
        click(info, R.id.planMove_saveBtn);
        waitToast("来源货架与目的货架不能相同");
        assertEquals(0, requests("/api/planMove/save"));
    }

    @Test
    public void allStockMoveMovesWholeCells() {
        login("admin", "123456");
        AllStockMoveActivity move = start(AllStockMoveActivity.class, new Intent());
        click(move, R.id.allStockMove_saveBtn);
        waitToast("请输入来源货架");

        // F0101's whole content moves to B0101 by camera scans, and a successful save clears the
        // source field.
        cameraScan(move, R.id.allStockMove_fromCell_scanIv, "F0101");
        cameraScan(move, R.id.allStockMove_toCell_scanIv, "B0101");
        click(move, R.id.allStockMove_saveBtn);
        waitToast("保存成功");
        assertEquals("", text(move, R.id.allStockMove_fromCell_et));

        clearToasts();
        connectScanner();
        // With the Bluetooth scanner, the first scan fills the source cell and the second fills
        // the target.
        btScan("A0102");
        btScan("B0101");
        click(move, R.id.allStockMove_saveBtn);
        waitToast("保存成功");

        // 来源货架已空；下架查询看到目的货架上的库存
        type(move, R.id.allStockMove_fromCell_et, "A0102");
        // Moving A0102 again is refused because its whole stock has already left. The take-down
        // queries on B0101 then show pork 15.5, a fractional quantity from F0101, and noodles 20
        // from A0102.
        type(move, R.id.allStockMove_toCell_et, "B0101");
        click(move, R.id.allStockMove_saveBtn);
        waitToast("来源货架没有库存");
        ShelfOffActivity off = start(ShelfOffActivity.class, new Intent());
        type(off, R.id.shelf_fromCell_et, "B0101");
        scan(off, R.id.shelf_barcode_et, PORK);
        waitUntil(() -> text(off, R.id.shelf_cellArtQty_Tv).equals("15.5"));
        type(off, R.id.shelf_fromCell_et, "B0101");
        scan(off, R.id.shelf_barcode_et, "6902345678901");
        waitUntil(() -> text(off, R.id.shelf_cellArtQty_Tv).equals("20"));
    }

    @Test
    public void allStockMoveRefusesMissingUnknownAndSameCell() {
        login("admin", "123456");
        AllStockMoveActivity move = start(AllStockMoveActivity.class, new Intent());
        // The checks run in order: missing target, unknown target 99999, then target equal to
        // source. A0101's cola stays at 30 throughout.
        type(move, R.id.allStockMove_fromCell_et, "A0101");
        click(move, R.id.allStockMove_saveBtn);
        waitToast("请输入目的货架");
        type(move, R.id.allStockMove_toCell_et, "99999");
        click(move, R.id.allStockMove_saveBtn);
        waitToast("目的货架不存在");
        type(move, R.id.allStockMove_toCell_et, "A0101");
        click(move, R.id.allStockMove_saveBtn);
        waitToast("来源货架与目的货架不能相同");
        assertEquals(30, server.find("cells", "cellNo", "A0101").getAsJsonObject("stock").get("100001").getAsInt());
    }

    @Test
    public void shelfOnPutsAwayByBoxAndWithBatch() {
        login("admin", "123456");
        ShelfOnActivity on = start(ShelfOnActivity.class, new Intent());
        // Saving before any goods query is refused.
        click(on, R.id.shelf_saveBtn);
        waitToast("请先输入条码/编码进行查询操作");

        scan(on, R.id.shelf_barcode_et, COLA);
        waitUntil(() -> text(on, R.id.shelf_goodName_tv).equals("可口可乐330ml"));
        // allQty 48 is the receiving-area stock, and the suggestion text shows the box size 24.
        // The batch fields stay hidden for goods without shelf-life control.
        assertEquals("48", text(on, R.id.shelf_allQty_Tv));
        assertTrue(text(on, R.id.shelf_suggestCell_Tv).contains("规格:24"));
        assertEquals(View.GONE, on.findViewById(R.id.shelf_batchDate_layout).getVisibility());
        type(on, R.id.shelf_toCell_et, "B0101");
        // Ticking shelf_num_cb counts the number in boxes, so 1 means 1 × 24 = 24 units to B0101.
        // It is unticked right after so later numbers count single units.
        click(on, R.id.shelf_num_cb);
        type(on, R.id.shelf_num_Et, "1");
        click(on, R.id.shelf_saveBtn);
        waitToast("保存成功");
        click(on, R.id.shelf_num_cb);

        // 蓝牙扫描枪：商品，再目的货位；保质期管理商品带出批次与日期
        clearToasts();
        // The scanner fills the barcode first and the target cell second. Pork is shelf-life
        // goods, so the batch number and date are filled in from the server.
        connectScanner();
        btScan(PORK);
        waitUntil(() -> text(on, R.id.shelf_goodName_tv).equals("精品五花肉"));
        assertEquals(View.VISIBLE, on.findViewById(R.id.shelf_batchDate_layout).getVisibility());
        assertEquals("B20261208", text(on, R.id.shelf_batchNo_et));
        assertEquals("20261211", text(on, R.id.shelf_inureDateEt));
        btScan("F0101");
        type(on, R.id.shelf_num_Et, "4");
        click(on, R.id.shelf_saveBtn);
        waitToast("保存成功");

        // 再查：进货区库存已减去上架数量（一箱 24）
        scan(on, R.id.shelf_barcode_et, COLA);
        // Worked numbers: receiving-area cola is 48 − 24 = 24, B0101 holds the 24 cola, and F0101
        // pork goes from 15.5 to 15.5 + 4 = 19.5.
        waitUntil(() -> text(on, R.id.shelf_allQty_Tv).equals("24"));
        assertEquals(24, server.find("cells", "cellNo", "B0101").getAsJsonObject("stock").get("100001").getAsInt());
        assertEquals(19.5, server.find("cells", "cellNo", "F0101").getAsJsonObject("stock").get("200001").getAsDouble(), 0.001);
        scan(on, R.id.shelf_barcode_et, "1234567890");
        waitToast("商品不存在");
    }

    @Test
    public void shelfOnChecksQuantityTimesSpecStockAndBatch() {
        login("admin", "123456");
        ShelfOnActivity on = start(ShelfOnActivity.class, new Intent());
        // 农夫山泉进货区 24，规格 24：按箱 2 箱超出
        scan(on, R.id.shelf_barcode_et, WATER);
        // The receiving area holds 24 water and the box size is 24. Two boxes make 48 > 24, so the
        // save is refused before any put-away request.
        waitUntil(() -> text(on, R.id.shelf_goodName_tv).equals("农夫山泉550ml"));
        type(on, R.id.shelf_toCell_et, "A0102");
        click(on, R.id.shelf_num_cb);
        type(on, R.id.shelf_num_Et, "2");
        click(on, R.id.shelf_saveBtn);
        waitToast("数量*规格后大于进货区库存，无法进行保存");
        assertEquals(0, requests("/api/move/save/putaway"));

        // 储区有多个储位：确认后重新提交
        click(on, R.id.shelf_num_cb);
        // Unticked, 2 means 2 units. Saving brings up the multiple-positions question, and the
        // confirmation resubmits with buinesType=1, after which A0102 holds 2 water.
        click(on, R.id.shelf_saveBtn);
        // The wait also requires isShowing, because the newest support dialog could otherwise be
        // an earlier one already dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals("目的货架所在储区有多个储位，是否继续", message(dialog()));
        confirm();
        waitToast("保存成功");
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/move/save/putaway?") && r.contains("buinesType=1")));
        assertEquals(2, server.find("cells", "cellNo", "A0102").getAsJsonObject("stock").get("100003").getAsInt());

        // 进货区库存为 0
        scan(on, R.id.shelf_barcode_et, "6902345678901");
        waitUntil(() -> text(on, R.id.shelf_goodName_tv).equals("康师傅红烧牛肉面"));
        type(on, R.id.shelf_toCell_et, "B0101");
        type(on, R.id.shelf_num_Et, "1");
        click(on, R.id.shelf_saveBtn);
        waitToast("进货区库存为0，无法进行保存");

        // 保质期管理商品必须录入批次号
        scan(on, R.id.shelf_barcode_et, "2000020000005");
        waitUntil(() -> text(on, R.id.shelf_goodName_tv).equals("红富士苹果"));
        type(on, R.id.shelf_toCell_et, "F0101");
        type(on, R.id.shelf_batchNo_et, "");
        type(on, R.id.shelf_num_Et, "1");
        click(on, R.id.shelf_saveBtn);
        waitToast("启用保质期管理商品必须录入批次号");
        // The test expects exactly two put-away requests in all, both from the A0102 save and its
        // confirmation. The zero-stock and missing-batch refusals add none.
        assertEquals(2, requests("/api/move/save/putaway"));
    }

    @Test
    public void shelfOffTakesGoodsFromACell() {
        login("admin", "123456");
        ShelfOffActivity off = start(ShelfOffActivity.class, new Intent());
        click(off, R.id.shelf_saveBtn);
        waitToast("请输入来源货架");

        type(off, R.id.shelf_fromCell_et, "A0101");
        scan(off, R.id.shelf_barcode_et, COLA);
        waitUntil(() -> text(off, R.id.shelf_goodName_tv).equals("可口可乐330ml"));
        // Taking 10 of the 30 cola leaves 20, which the later query on A0101 confirms.
        assertEquals("30", text(off, R.id.shelf_cellArtQty_Tv));
        assertEquals("78", text(off, R.id.shelf_allQty_Tv));
        assertEquals("可退货", text(off, R.id.shelf_reFlag_tv));
        type(off, R.id.shelf_num_Et, "10");
        click(off, R.id.shelf_saveBtn);
        waitToast("保存成功");

        // 蓝牙扫描枪：来源货位，再商品；下架整个货位的数量
        clearToasts();
        connectScanner();
        btScan("A0101");
        btScan(WATER);
        waitUntil(() -> text(off, R.id.shelf_goodName_tv).equals("农夫山泉550ml"));
        // All 50 water come off A0101. The later query finds water gone from that cell, and the
        // receiving area rises from 24 to 24 + 50 = 74.
        assertEquals("50", text(off, R.id.shelf_cellArtQty_Tv));
        type(off, R.id.shelf_num_Et, "50");
        click(off, R.id.shelf_saveBtn);
        waitToast("保存成功");

        // 再查：货位数量减少；农夫山泉已不在该货位
        type(off, R.id.shelf_fromCell_et, "A0101");
        // The source cell is typed again before each query, in line with the other re-queries in
        // this file.
        scan(off, R.id.shelf_barcode_et, COLA);
        waitUntil(() -> text(off, R.id.shelf_cellArtQty_Tv).equals("20"));
        type(off, R.id.shelf_fromCell_et, "A0101");
        scan(off, R.id.shelf_barcode_et, WATER);
        waitToast("该货位没有此商品");
        // 下架的商品回到进货区，上架查询看得到
        ShelfOnActivity on = start(ShelfOnActivity.class, new Intent());
        scan(on, R.id.shelf_barcode_et, WATER);
        waitUntil(() -> text(on, R.id.shelf_allQty_Tv).equals("74"));
    }

    @Test
    public void shelfOffRefusesBadNumberAndMoreThanTheCellHolds() {
        login("admin", "123456");
        ShelfOffActivity off = start(ShelfOffActivity.class, new Intent());
        type(off, R.id.shelf_fromCell_et, "A0102");
        scan(off, R.id.shelf_barcode_et, "6902345678901");
        waitUntil(() -> text(off, R.id.shelf_cellArtQty_Tv).equals("20"));
        // "abc" fails as a number, and 21 exceeds the 20 in the cell. Neither refusal changes the
        // shown or stored quantity.
        type(off, R.id.shelf_num_Et, "abc");
        click(off, R.id.shelf_saveBtn);
        waitToast("请输入合法的数字");
        type(off, R.id.shelf_num_Et, "21");
        click(off, R.id.shelf_saveBtn);
        waitToast("下架数量大于货位库存");
        assertEquals("20", text(off, R.id.shelf_cellArtQty_Tv));
        assertEquals(20, server.find("cells", "cellNo", "A0102").getAsJsonObject("stock").get("100002").getAsInt());
    }

    private static ListView rppList(RackRPPActivity rpp) {
        return rpp.findViewById(R.id.rpp_listView);
    }

    /**
     * Waits until exactly one shop-level RPP query has been made and the activity's loadingDialog
     * has closed, so each RPP test starts after the initial load.
     */
    private RackRPPActivity openRpp() {
        login("admin", "123456");
        RackRPPActivity rpp = start(RackRPPActivity.class, new Intent());
        waitUntil(() -> requests("/api/rpp/query/shopid") == 1 && !rpp.loadingDialog.isShowing());
        return rpp;
    }

    @Test
    public void rppMapsGoodsToPositionsOnAShelfLayer() {
        RackRPPActivity rpp = openRpp();
        // A rack scan moves focus to the barcode field, ready for the goods scan.
        scan(rpp, R.id.rpp_rackEt, "M01");
        assertTrue(rpp.findViewById(R.id.rpp_barcodeEt).isFocused());
        scan(rpp, R.id.rpp_barcodeEt, COLA);
        // Name and spec come back together, and height and depth are filled from the server.
        // Entering a width then adds a row to the mapping list.
        waitUntil(() -> text(rpp, R.id.rpp_goodInfo).equals("可口可乐330ml 330ml"));
        assertEquals("12.2", text(rpp, R.id.rpp_height));
        assertEquals("6.6", text(rpp, R.id.rpp_deep));
        scan(rpp, R.id.rpp_width, "7.5");
        waitUntil(() -> rppList(rpp).getAdapter().getCount() == 1);

        // 摄像头扫商品编码，服务器带回条码
        cameraScan(rpp, R.id.rpp_barcode_scan, "100003");
        // A camera scan of goods id 100003 returns the water barcode into the barcode field. Width
        // 8 then adds it as the second row.
        waitUntil(() -> text(rpp, R.id.rpp_barcodeEt).equals(WATER));
        scan(rpp, R.id.rpp_width, "8");
        waitUntil(() -> rppList(rpp).getAdapter().getCount() == 2);
        assertEquals(WATER, ((RPPGoodBean) rppList(rpp).getAdapter().getItem(1)).getProductBarcode());

        // 已映射的商品再扫
        scan(rpp, R.id.rpp_barcodeEt, COLA);
        // Scanning already-mapped cola shows a dialog. Confirming clears the barcode field and
        // adds no row, so two mappings remain stored.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("被扫描商品已经映射在原来位置", message(dialog()));
        confirm();
        assertEquals("", text(rpp, R.id.rpp_barcodeEt));

        // The second stored mapping joins rack, layer, position, barcode and facing width. Water
        // on rack M01, layer 1, position 2, width 8 gives "M01|1|2|6903456789012|8".
        JsonArray saved = server.list("move_rppMappings");
        assertEquals(2, saved.size());
        JsonObject second = saved.get(1).getAsJsonObject();
        assertEquals("M01|1|2|6903456789012|8", second.get("modNumber").getAsString() + "|" + second.get("shelfNumber").getAsString()
                + "|" + second.get("productposition").getAsString() + "|" + second.get("productBarcode").getAsString()
                + "|" + second.get("facingWide").getAsString());
    }

    @Test
    public void rppChecksRackLayerGoodsAndWidth() {
        RackRPPActivity rpp = openRpp();
        // The refusals come in order: empty rack, unknown rack M09, layer below 1, then layer 4 on
        // a 3-layer rack. Reducing once brings the layer back to 3.
        scan(rpp, R.id.rpp_barcodeEt, COLA);
        waitToast("货架不能为空");
        type(rpp, R.id.rpp_rackEt, "M09");
        scan(rpp, R.id.rpp_barcodeEt, COLA);
        waitToast("货架不存在");
        type(rpp, R.id.rpp_rackEt, "M01");
        click(rpp, R.id.rpp_shelf_reduce);
        waitToast("版层数不能小于1哦");
        for (int i = 0; i < 3; i++) {
            click(rpp, R.id.rpp_shelf_add);
        }
        // The layer starts at 1, so three increments give 4.
        assertEquals("4", text(rpp, R.id.rpp_shelf));
        scan(rpp, R.id.rpp_barcodeEt, COLA);
        waitToast("该货架只有3层");
        click(rpp, R.id.rpp_shelf_reduce);

        // An unknown barcode gives a dialog. A width entered while no goods are loaded is refused
        // as needing a query first.
        scan(rpp, R.id.rpp_barcodeEt, "1234567890");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(message(dialog()).startsWith("商品没有被识别"));
        scan(rpp, R.id.rpp_width, "5");
        waitToast("请先进行查询操作");
        scan(rpp, R.id.rpp_barcodeEt, COLA);
        waitUntil(() -> !text(rpp, R.id.rpp_goodInfo).isEmpty());
        // An empty width and a non-numeric width are both refused. No row is added and nothing is
        // stored on the server.
        scan(rpp, R.id.rpp_width, "");
        waitToast("宽度不能为空");
        scan(rpp, R.id.rpp_width, "wide");
        waitToast("宽度必须为大于0的数字");
        assertEquals(0, rppList(rpp).getAdapter().getCount());
        assertEquals(0, server.list("move_rppMappings").size());
    }

    @Test
    public void stockSortMovesGoodsBetweenCells() {
        login("admin", "123456");
        StockSortInfoActivity sort = start(StockSortInfoActivity.class, new Intent());
        // The first save is refused for lack of a target cell. Once B0101 is scanned in by camera,
        // the same save goes through.
        cameraScan(sort, R.id.stockSort_fromCell_scanIv, "A0101");
        scan(sort, R.id.stockSort_barcode_et, "6901234567892");
        waitUntil(() -> text(sort, R.id.stockSort_goodName_tv).equals("可口可乐330ml"));
        type(sort, R.id.stockSort_num_Et, "10");
        click(sort, R.id.stockSort_saveBtn);
        waitToast("请输入目的货架");
        cameraScan(sort, R.id.stockSort_toCell_scanIv, "B0101");
        click(sort, R.id.stockSort_saveBtn);
        waitToast("保存成功");

        // Same reset as clearToasts, so the second "保存成功" is seen anew.
        ShadowToast.reset();
        scan(sort, R.id.stockSort_barcode_et, "6903456789012");
        waitUntil(() -> text(sort, R.id.stockSort_goodName_tv).equals("农夫山泉550ml"));
        type(sort, R.id.stockSort_toCell_et, "B0101");
        type(sort, R.id.stockSort_num_Et, "20");
        click(sort, R.id.stockSort_saveBtn);
        waitToast("保存成功");
        assertEquals("A0101", text(sort, R.id.stockSort_fromCell_et));

        // the cells' stock as the 下架 screen shows it
        ShelfOffActivity off = start(ShelfOffActivity.class, new Intent());
        // Worked numbers: A0101 cola is 30 − 10 = 20, and B0101 gets 10 cola and 20 water.
        type(off, R.id.shelf_fromCell_et, "A0101");
        scan(off, R.id.shelf_barcode_et, "6901234567892");
        waitUntil(() -> text(off, R.id.shelf_cellArtQty_Tv).equals("20"));
        type(off, R.id.shelf_fromCell_et, "B0101");
        scan(off, R.id.shelf_barcode_et, "6901234567892");
        waitUntil(() -> text(off, R.id.shelf_cellArtQty_Tv).equals("10"));
        scan(off, R.id.shelf_barcode_et, "6903456789012");
        waitUntil(() -> text(off, R.id.shelf_cellArtQty_Tv).equals("20"));
    }

    @Test
    public void inOutBackStoreSheetIsSavedAndAuditedIntoTheStock() {
        login("admin", "123456");
        InOutStockInfoActivity io = start(InOutStockInfoActivity.class, new Intent());
        // storeQty 12 is the back-store stock for cola. Saving with an empty number is refused.
        // The first valid save creates sheet XK000101, shown in the number field.
        scan(io, R.id.inOut_barcode_et, "6901234567892");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("12"));
        click(io, R.id.inOut_saveBtn);
        waitToast("请输入合法的数字");
        type(io, R.id.inOut_num_Et, "6");
        click(io, R.id.inOut_saveBtn);
        waitUntil(() -> text(io, R.id.inOut_busiNo_et).equals("XK000101"));

        // Switching to out takes water, with 24 in the back store. After the line for 4 is saved,
        // the goods fields are cleared.
        click(io, R.id.inOut_out_rb);
        cameraScan(io, R.id.inOut_barcode_scanIv, "6903456789012");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("24"));
        type(io, R.id.inOut_num_Et, "4");
        click(io, R.id.inOut_saveBtn);
        waitUntil(() -> text(io, R.id.inOut_goodName_tv).isEmpty());

        // Stock changes only when the sheet is audited. After the audit, cola reads 12 + 6 = 18
        // and water 24 − 4 = 20, and the sheet number is cleared.
        click(io, R.id.inOut_checkTv);
        press(dialog("确认审核？"), DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
        assertEquals("", text(io, R.id.inOut_busiNo_et));
        scan(io, R.id.inOut_barcode_et, "6901234567892");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("18"));
        scan(io, R.id.inOut_barcode_et, "6903456789012");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("20"));
    }

    @Test
    public void movesNeedAKnownCellAndStockAtTheSource() {
        login("admin", "123456");
        StockSortInfoActivity sort = start(StockSortInfoActivity.class, new Intent());
        // A0102 holds no cola, but the goods still load. The unknown target Z9999 is refused
        // first, and with B0101 the save fails on source stock.
        type(sort, R.id.stockSort_fromCell_et, "A0102");
        scan(sort, R.id.stockSort_barcode_et, "6901234567892");
        waitUntil(() -> text(sort, R.id.stockSort_goodName_tv).equals("可口可乐330ml"));
        type(sort, R.id.stockSort_toCell_et, "Z9999");
        type(sort, R.id.stockSort_num_Et, "5");
        click(sort, R.id.stockSort_saveBtn);
        waitToast("目的货架不存在");
        type(sort, R.id.stockSort_toCell_et, "B0101");
        click(sort, R.id.stockSort_saveBtn);
        waitToast("来源货架库存不足");

        InOutStockInfoActivity io = start(InOutStockInfoActivity.class, new Intent());
        // Taking out noodles whose back-store stock is 0 is refused, and no sheet number is
        // created.
        click(io, R.id.inOut_out_rb);
        scan(io, R.id.inOut_barcode_et, "6902345678901");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("0"));
        type(io, R.id.inOut_num_Et, "1");
        click(io, R.id.inOut_saveBtn);
        waitToast("小库库存不足");
        assertEquals("", text(io, R.id.inOut_busiNo_et));
    }
}
