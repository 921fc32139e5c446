/*
 * Runs the store-clerk request screens end to end under Robolectric against the test server set up
 * by AppTest. Each test logs in, starts a screen, and enters goods by Bluetooth, hardware, camera
 * or typed barcodes. It then asserts on the figures and toasts the screen shows, and on any later
 * screen that reads the same data back. Screens that Robolectric does not launch are started by
 * hand: the started Intent is captured, the target activity is built from a copy of it, and its
 * result Intent is fed back to the opener. The job tests chain several screens and rely on totals
 * left by earlier steps in the same test. The rule tests check rejected input, and that a rejected
 * save leaves no trace.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 业务调用: 订货/退货/报损申请, 退货、补货、削价、报损申请单, 生鲜调拨.
 */
public class ServiceCallJobsTest extends AppTest {
    private static final String COLA = "6901234567892";
    private static final String NOODLES = "6902345678901";
    private static final String PORK = "2000010000006";
    private static final String APPLE = "2000020000005";

    /**
     * Clicks the dialog's positive button and then lets queued work run. Without idle(), the
     * handler behind the button may not have updated the screen before the next assertion.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The Intent of the screen of this class that {@code from} started, waiting for it. */
    private static Intent started(Activity from, Class<?> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes each Intent it returns, so started activities of
            // other classes are dropped while looking for the one wanted.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens a screen's reason picker (CommonStrListActivity), picks a row and hands the choice back. */
    private void pick(Activity from, int openId, int row) {
        click(from, openId);
        // The reason list is only requested, not run, so the test builds it from a copy of the
        // request Intent. The copy means any extras the opener packed are seen by the list.
        Intent request = started(from, CommonStrListActivity.class);
        CommonStrListActivity list = start(CommonStrListActivity.class, new Intent(request));
        ListView lv = list.findViewById(R.id.listView);
        // performItemClick needs the row's view, so it is built from the adapter. The row index
        // doubles as position and id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        // Hands the list's result back under the original request Intent so the opener's
        // onActivityResult receives the chosen row. An example is row 1 on the order screen
        // yielding reason code "02".
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    /** Opens a sheet list (OrderListActivity / FreshOrderListActivity) and waits for its rows' sheet ids. */
    private <T extends Activity> T sheetList(Activity from, int openId, Class<T> cls, String rows) {
        click(from, openId);
        // next() is expected to hand back the list screen the click started.
        T list = next(from, cls);
        // The list loads its rows asynchronously, so the test waits until the joined sheet ids
        // match exactly, e.g. "4000001,4000101". Order matters.
        waitUntil(() -> rows.equals(rows(list)));
        return list;
    }

    /**
     * Joins each row's sheet-id text with commas, e.g. two rows become "8000001,8000101". An
     * adapter that is still null, or an empty one, gives "". The null check sits in the loop
     * condition, so it is tested again on every pass.
     */
    private static String rows(Activity list) {
        ListView lv = list.findViewById(R.id.listView);
        StringBuilder b = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            b.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.item_order_no_tv)).getText());
        }
        return b.toString();
    }

    /** Taps a row's sheet id in a sheet list and hands the list's result back to the screen that opened it. */
    private static void choose(Activity from, Activity list, int row) {
        ListView lv = list.findViewById(R.id.listView);
        // The click goes on the sheet-id TextView, not on the row, because that view carries the
        // handler that sets the list's result.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.item_order_no_tv).performClick();
        // The request is rebuilt from the opener and the list class rather than captured, so the
        // result comes back as if the list had been started for a result.
        shadowOf(from).receiveResult(new Intent(from, list.getClass()), Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    private void save(Activity a, int saveId) {
        // Clears the toasts Robolectric has recorded, so the "保存成功" of an earlier save cannot
        // satisfy this wait.
        ShadowToast.reset();
        click(a, saveId);
        waitToast("保存成功");
    }

    // ---- the jobs ----

    @Test
    public void orderReturnAndLossRequestsAddToTheGoodsPendingQuantities() {
        // The pending figures used below depend on this order within the one test. Cola's order
        // quantity goes 48 + 12 = 60, and noodles reach 6. A return of 3 then makes the loss
        // screen show 3 outgoing, and a loss of 2 raises it to 3 + 2 = 5.
        login("admin", "123456");
        // 订货申请: the Bluetooth scanner, then the handheld's scanner (Enter)
        ServiceCallOrderActivity order = start(ServiceCallOrderActivity.class, new Intent());
        // Saving with no goods entered is refused before any lookup.
        click(order, R.id.order_save_Btn);
        waitToast("请输入条码/编码");
        BTUtils.getInstance().connectBTDevice(RuntimeEnvironment.getApplication(), "Jaltavo 00:11:22:33:44:55");
        // The scanner input goes to the focused field, so the barcode field must hold focus before
        // btScan.
        order.findViewById(R.id.order_barcode_et).requestFocus();
        btScan(COLA);
        waitUntil(() -> text(order, R.id.order_goodName_tv).equals("可口可乐330ml"));
        assertEquals("48", text(order, R.id.order_inStockQty_tv));
        pick(order, R.id.order_reasonCode_queryIv, 1);
        assertEquals("02", text(order, R.id.order_reasonCode_Et));
        type(order, R.id.order_num_Et, "12");
        save(order, R.id.order_save_Btn);
        // A successful save clears the goods fields, ready for the next scan.
        assertEquals("", text(order, R.id.order_goodName_tv));
        scan(order, R.id.order_barcode_et, NOODLES);
        waitUntil(() -> text(order, R.id.order_goodName_tv).equals("康师傅红烧牛肉面"));
        pick(order, R.id.order_reasonCode_queryIv, 0);
        type(order, R.id.order_num_Et, "6");
        save(order, R.id.order_save_Btn);
        scan(order, R.id.order_barcode_et, COLA);
        // Re-scanning reads the pending order quantity back: 48 before the save plus the 12 just
        // saved.
        waitUntil(() -> text(order, R.id.order_inStockQty_tv).equals("60"));
        scan(order, R.id.order_barcode_et, NOODLES);
        waitUntil(() -> text(order, R.id.order_inStockQty_tv).equals("6"));

        // 退货申请: the camera
        ServiceCallBackActivity back = start(ServiceCallBackActivity.class, new Intent());
        cameraScan(back, R.id.back_barcode_scanIv, COLA);
        waitUntil(() -> text(back, R.id.back_goodName_tv).equals("可口可乐330ml"));
        assertEquals("0", text(back, R.id.back_outStockQty_tv));
        pick(back, R.id.back_reasonCode_queryIv, 0);
        type(back, R.id.back_backType_Et, "0");
        type(back, R.id.back_ifGood_Et, "1");
        type(back, R.id.back_num_Et, "3");
        save(back, R.id.back_save_Btn);

        // 报损申请: typed and 查询; the advice starts as 0 (扔货)
        ServiceCallScrapActivity scrap = start(ServiceCallScrapActivity.class, new Intent());
        type(scrap, R.id.scrap_barcode_et, COLA);
        click(scrap, R.id.scrap_barcode_queryIv);
        // Loss and return requests share the outgoing pending figure: the 3 returned above, with
        // nothing yet written off.
        waitUntil(() -> text(scrap, R.id.scrap_outStockQty_tv).equals("3"));
        // The loss screen also shows the incoming figure, carrying the 60 from the order requests.
        assertEquals("60", text(scrap, R.id.scrap_inStockQty_tv));
        pick(scrap, R.id.scrap_reasonCode_queryIv, 1);
        assertEquals("0", text(scrap, R.id.scrap_advice_Et));
        type(scrap, R.id.scrap_num_Et, "2");
        save(scrap, R.id.scrap_save_Btn);
        scan(scrap, R.id.scrap_barcode_et, COLA);
        // The outgoing figure now adds the loss: 3 + 2 = 5.
        waitUntil(() -> text(scrap, R.id.scrap_outStockQty_tv).equals("5"));
    }

    @Test
    public void returnSheetIsCreatedFilledPickedFromTheListSummedAndAudited() {
        login("admin", "123456");
        ReturnGoodsApplyActivity apply = start(ReturnGoodsApplyActivity.class, new Intent());
        // Summing before a sheet id is entered is refused with a toast.
        click(apply, R.id.build_summary_tv);
        waitToast("请输入单号");
        click(apply, R.id.replenish_order_tv);
        // Creating a sheet asks for confirmation in a dialog naming the new id.
        ok(dialog("创建单据【4000101】"));
        click(apply, R.id.build_confirm_tv);
        ReturnGoodsApplyDetailActivity detail = next(apply, ReturnGoodsApplyDetailActivity.class);

        scan(detail, R.id.order_barcode_et, COLA);
        waitUntil(() -> text(detail, R.id.order_goodName_tv).equals("可口可乐330ml"));
        pick(detail, R.id.order_reasonCode_queryIv, 0);
        assertEquals("21", text(detail, R.id.order_reasonCode_Et));
        type(detail, R.id.order_num_Et, "4");
        click(detail, R.id.order_save_Btn);
        // The save is refused until the return type is filled, even though reason and quantity are
        // set.
        waitToast("请输入退货类型");
        type(detail, R.id.returntype_tv, "0");
        type(detail, R.id.goodsidentify_et, "1");
        save(detail, R.id.order_save_Btn);
        cameraScan(detail, R.id.order_barcode_scanIv, NOODLES);
        waitUntil(() -> text(detail, R.id.order_goodName_tv).equals("康师傅红烧牛肉面"));
        pick(detail, R.id.order_reasonCode_queryIv, 1);
        type(detail, R.id.returntype_tv, "1");
        type(detail, R.id.goodsidentify_et, "0");
        type(detail, R.id.order_num_Et, "2");
        save(detail, R.id.order_save_Btn);

        // the open return sheets (4000002 is audited), the new one picked
        click(apply, R.id.title_rightBtn);
        // Only open sheets are listed. 4000002 is audited, so it is absent; the new 4000101 is row
        // 1.
        OrderListActivity list = sheetList(apply, R.id.selectorder_tv, OrderListActivity.class, "4000001,4000101");
        choose(apply, list, 1);
        assertEquals("4000101", text(apply, R.id.build_order_et));
        click(apply, R.id.build_summary_tv);
        // The summary counts distinct goods and adds quantities: 2 lines, 4 + 2 = 6.
        ok(dialog("退货品项数:2\n退货总数量:6"));
        click(apply, R.id.build_check_tv);
        ok(dialog("是否审核单据？"));
        waitToast("审核成功");
        // An audit clears the sheet id. The audited sheet drops out of the list, leaving only
        // 4000001.
        assertEquals("", text(apply, R.id.build_order_et));
        sheetList(apply, R.id.selectorder_tv, OrderListActivity.class, "4000001");
    }

    @Test
    public void replenishSheetPickedFromTheListShowsItsLinesOnTheSummaryScreen() {
        login("admin", "123456");
        ReplenishApplyActivity apply = start(ReplenishApplyActivity.class, new Intent());
        OrderListActivity list = sheetList(apply, R.id.selectorder_tv, OrderListActivity.class, "3000001");
        choose(apply, list, 0);
        click(apply, R.id.build_confirm_tv);
        ReplenishApplyDetailActivity detail = next(apply, ReplenishApplyDetailActivity.class);
        // Each entry is barcode, expected name and quantity. The summary below expects 5 + 7 = 12
        // over 2 lines.
        for (String[] line : new String[][]{{COLA, "可口可乐330ml", "5"}, {NOODLES, "康师傅红烧牛肉面", "7"}}) {
            scan(detail, R.id.order_barcode_et, line[0]);
            // line is effectively final in each pass, so the lambda can read it.
            waitUntil(() -> text(detail, R.id.order_goodName_tv).equals(line[1]));
            pick(detail, R.id.order_reasonCode_queryIv, 0);
            type(detail, R.id.order_num_Et, line[2]);
            save(detail, R.id.order_save_Btn);
        }
        // 补货单小结 (no caller in the sources: started with the sheet id, as its code reads it)
        ReplenishApplySummaryActivity summary = start(ReplenishApplySummaryActivity.class,
                new Intent().putExtra("sheetid", "3000001"));
        waitUntil(() -> text(summary, R.id.container_itemNum).equals("2"));
        assertEquals("12", text(summary, R.id.container_sumQty));
        assertEquals("3000001", text(summary, R.id.sheetid));
    }

    @Test
    public void reducePriceLinesKeepTheProposedPriceAndTheDiscountIsClearedAfterASave() {
        login("admin", "123456");
        ReducePriceApplyActivity apply = start(ReducePriceApplyActivity.class, new Intent());
        click(apply, R.id.build_confirm_tv);
        waitToast("请输入单号");
        click(apply, R.id.replenish_order_tv);
        ok(dialog("创建单据【7000101】"));
        click(apply, R.id.build_confirm_tv);
        ReducePriceApplyDetailActivity detail = next(apply, ReducePriceApplyDetailActivity.class);

        scan(detail, R.id.order_barcode_et, COLA);
        // The original price is filled from the goods lookup; the proposed price is typed next.
        waitUntil(() -> text(detail, R.id.origial_price_tv).equals("2.50"));
        type(detail, R.id.reduce_price_et, "2.00");
        // The discount follows the proposed price over the original price: 2.00 / 2.50 = 0.8,
        // shown as "80折".
        assertEquals("80折", text(detail, R.id.discount_tv));
        pick(detail, R.id.order_reasonCode_queryIv, 0);
        assertEquals("31", text(detail, R.id.order_reasonCode_Et));
        type(detail, R.id.order_num_Et, "10");
        save(detail, R.id.order_save_Btn);
        // A save clears the discount field, and the next goods' lookup does not bring it back.
        assertEquals("", text(detail, R.id.discount_tv));

        cameraScan(detail, R.id.order_barcode_scanIv, NOODLES);
        waitUntil(() -> text(detail, R.id.origial_price_tv).equals("3.00"));
        assertEquals("", text(detail, R.id.discount_tv));
        type(detail, R.id.reduce_price_et, "3.50");
        pick(detail, R.id.order_reasonCode_queryIv, 1);
        type(detail, R.id.order_num_Et, "5");
        click(detail, R.id.order_save_Btn);
        // 3.50 is above the original 3.00, so the save is refused. 2.40 is then accepted.
        waitToast("拟定价须大于0且低于原价");
        type(detail, R.id.reduce_price_et, "2.40");
        save(detail, R.id.order_save_Btn);

        // no screen reads a markdown sheet back: its lines as the store keeps them
        JsonObject sheet = server.find("serviceSheets", "sheetId", "7000101");
        // Each stored line keeps the picked reason as note: row 0 gave 31 and row 1 gave 32. It
        // also keeps the proposed price as cutPrice and the original price as sPrice, all as
        // strings.
        assertEquals("[{\"note\":\"31\",\"cutPrice\":\"2.00\",\"sPrice\":\"2.50\",\"goodsId\":\"100001\",\"qty\":\"10\"},"
                + "{\"note\":\"32\",\"cutPrice\":\"2.40\",\"sPrice\":\"3.00\",\"goodsId\":\"100002\",\"qty\":\"5\"}]",
                sheet.get("items").toString());
    }

    @Test
    public void freshTransferSheetIsCreatedFilledReviewedAndAudited() {
        login("admin", "123456");
        FreshAllotActivity allot = start(FreshAllotActivity.class, new Intent());
        // The category spinner loads asynchronously; the two entries mean the screen's data has
        // arrived.
        waitUntil(() -> ((Spinner) allot.findViewById(R.id.breakagebigtype_sp)).getCount() == 2);
        click(allot, R.id.confirm_tv);
        // Confirming with no sheet chosen or created is refused.
        waitToast("请选择或新建调拨单");
        click(allot, R.id.createbreakorder_tv);
        // Creating a transfer sheet fills its id in directly, without a confirmation dialog.
        waitUntil(() -> text(allot, R.id.breakage_tv).equals("8000101"));
        click(allot, R.id.confirm_tv);
        FreshBreakOrderActivity entry = next(allot, FreshBreakOrderActivity.class);

        scan(entry, R.id.goods_query_scan_et, PORK);
        waitUntil(() -> text(entry, R.id.goods_query_name_tv).equals("精品五花肉"));
        assertEquals("210001", text(entry, R.id.freshcode_tv));
        type(entry, R.id.count_tv, "3");
        save(entry, R.id.save_tv);
        cameraScan(entry, R.id.goods_query_scanCode_iv, APPLE);
        waitUntil(() -> text(entry, R.id.goods_query_name_tv).equals("红富士苹果"));
        // The second goods has its fresh-code row hidden, while the first showed one.
        assertEquals(View.GONE, entry.findViewById(R.id.freshcode_ll).getVisibility());
        type(entry, R.id.count_tv, "2.5");
        save(entry, R.id.save_tv);
        scan(entry, R.id.goods_query_scan_et, PORK);
        // Scanning goods already on the sheet warns that the new quantity is added. Pork goes 3.0
        // + 1 = 4.
        ok(dialog("精品五花肉已录入3.0,再次录入数量将累加！"));
        type(entry, R.id.count_tv, "1");
        save(entry, R.id.save_tv);

        click(entry, R.id.finish_tv);
        FreshAllotDetailListActivity review = next(entry, FreshAllotDetailListActivity.class);
        // The total is the sum of the line amounts: 16.50 + 98.00 = 114.5.
        waitUntil(() -> text(review, R.id.totalprice_tv).equals("汇总金额:114.5"));
        LinearLayout items = review.findViewById(R.id.item_ll);
        // Child 0 holds the 2.5 apples and child 1 the pork, whose count is the summed 4.
        assertEquals("16.50", ((TextView) items.getChildAt(0).findViewById(R.id.breakageprice_tv)).getText().toString());
        assertEquals("4", ((TextView) items.getChildAt(1).findViewById(R.id.breakagecount_tv)).getText().toString());
        assertEquals("98.00", ((TextView) items.getChildAt(1).findViewById(R.id.breakageprice_tv)).getText().toString());
        click(review, R.id.goodscheck_tv);
        // Auditing without the receiving department's code is refused.
        waitToast("请输入调入部门授权码");
        type(review, R.id.breakagecode_tv, "1001");
        type(review, R.id.fangsuncheckcode_et, "2009");
        click(review, R.id.goodscheck_tv);
        // A wrong loss-prevention code fails the audit on the server side. The next attempt with
        // the other code succeeds.
        waitToast("审核失败:防损部授权码错误");
        type(review, R.id.fangsuncheckcode_et, "2001");
        click(review, R.id.goodscheck_tv);
        waitToast("审核成功");
        // A successful audit finishes both the review and the entry screens and clears the sheet
        // id on the transfer screen.
        waitUntil(() -> review.isFinishing() && entry.isFinishing());
        assertEquals("", text(allot, R.id.breakage_tv));

        // the audited sheet left the list; 8000002 is another clerk's
        FreshOrderListActivity list = sheetList(allot, R.id.selectorder_tv, FreshOrderListActivity.class, "8000001");
        choose(allot, list, 0);
        assertEquals("8000001", text(allot, R.id.breakage_tv));
    }

    @Test
    public void replenishRequestLinesAreSummedAndAudited() {
        login("admin", "123456");
        ReplenishApplyActivity apply = start(ReplenishApplyActivity.class, new Intent());
        click(apply, R.id.replenish_order_tv);
        // The dialog's positive button is pressed directly; the sheet id appears on the screen
        // without further waiting.
        press(dialog("创建单据【3000101】"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("3000101", text(apply, R.id.build_order_et));
        click(apply, R.id.build_confirm_tv);
        ReplenishApplyDetailActivity detail = next(apply, ReplenishApplyDetailActivity.class);

        scan(detail, R.id.order_barcode_et, "6900000000000");
        // An unknown barcode is refused before any other field matters.
        waitToast("商品不存在");
        scan(detail, R.id.order_barcode_et, "6901234567892");
        waitUntil(() -> text(detail, R.id.order_goodName_tv).equals("可口可乐330ml"));
        // The lookup also fills the goods' one-week figure.
        assertEquals("45", text(detail, R.id.order_oneWeek_tv));
        pick(detail, R.id.order_reasonCode_queryIv, 1);
        assertEquals("02", text(detail, R.id.order_reasonCode_Et));
        type(detail, R.id.order_num_Et, "24");
        click(detail, R.id.order_save_Btn);
        waitToast("保存成功");
        assertEquals("", text(detail, R.id.order_goodName_tv));

        scan(detail, R.id.order_barcode_et, "6902345678901");
        waitUntil(() -> text(detail, R.id.order_goodName_tv).equals("康师傅红烧牛肉面"));
        // The reason is typed here rather than picked, and the save is still accepted.
        type(detail, R.id.order_reasonCode_Et, "01");
        type(detail, R.id.order_num_Et, "6");
        click(detail, R.id.order_save_Btn);
        waitUntil(() -> text(detail, R.id.order_goodName_tv).isEmpty());

        click(apply, R.id.build_summary_tv);
        // The summary covers both lines, the typed reason included: 24 + 6 = 30.
        press(dialog("补货品项数:2\n补货总数量:30"), DialogInterface.BUTTON_POSITIVE);
        click(apply, R.id.build_check_tv);
        press(dialog("是否审核单据？"), DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
        assertEquals("", text(apply, R.id.build_order_et));
    }

    @Test
    public void lossRequestSheetIsBuiltFilledSummedAndAudited() {
        login("admin", "123456");
        ServiceCallBuildActivity build = start(ServiceCallBuildActivity.class, new Intent());
        click(build, R.id.build_confirm_tv);
        waitToast("请输入单号");
        click(build, R.id.build_new_tv);
        // The first dialog asks whether the new sheet is fresh. Answering negative goes on to the
        // creation dialog for a non-fresh sheet.
        press(dialog("是否新建生鲜报损单？"), DialogInterface.BUTTON_NEGATIVE);
        press(dialog("创建单据【5000101】"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("5000101", text(build, R.id.build_order_et));
        click(build, R.id.build_confirm_tv);
        ServiceCallBuildInfoActivity info = next(build, ServiceCallBuildInfoActivity.class);

        scan(info, R.id.build_barcodeEt, "6901234567892");
        waitUntil(() -> text(info, R.id.build_goodName).equals("可口可乐330ml"));
        pick(info, R.id.build_reasonCode_query, 0);
        // Besides the reason, this screen takes a handling advice from a second picker.
        pick(info, R.id.build_suggest_query, 1);
        type(info, R.id.build_qty, "5");
        click(info, R.id.build_saveBtn);
        waitToast("保存成功");

        cameraScan(info, R.id.build_barcode_scan, "6903456789012");
        waitUntil(() -> text(info, R.id.build_goodName).equals("农夫山泉550ml"));
        pick(info, R.id.build_reasonCode_query, 1);
        type(info, R.id.build_qty, "3");
        click(info, R.id.build_saveBtn);
        waitUntil(() -> text(info, R.id.build_goodName).isEmpty());

        click(build, R.id.build_summary_tv);
        ServiceCallBuildSummaryActivity summary = next(build, ServiceCallBuildSummaryActivity.class);
        waitUntil(() -> text(summary, R.id.container_itemNum).equals("2"));
        // The summary totals 5 + 3 = 8 over 2 goods.
        assertEquals("8", text(summary, R.id.container_sumQty));

        click(build, R.id.build_check_tv);
        press(dialog("是否审核单据？"), DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
    }

    // ---- rules ----

    @Test
    public void singleRequestsNeedAKnownGoodsAReasonOfTheListAndAValidType() {
        login("admin", "123456");
        ServiceCallBackActivity back = start(ServiceCallBackActivity.class, new Intent());
        // An unknown barcode is refused on the single return screen too.
        scan(back, R.id.back_barcode_et, "6900000000000");
        waitToast("商品不存在");
        scan(back, R.id.back_barcode_et, COLA);
        waitUntil(() -> text(back, R.id.back_goodName_tv).equals("可口可乐330ml"));
        type(back, R.id.back_reasonCode_Et, "21");
        type(back, R.id.back_backType_Et, "2");
        type(back, R.id.back_ifGood_Et, "0");
        type(back, R.id.back_num_Et, "1");
        click(back, R.id.back_save_Btn);
        // Return type 2 is outside the allowed 0 and 1, so the save is refused.
        waitToast("超出退货类型标识范围（0:普通退货；1:特殊退货）");
        type(back, R.id.back_backType_Et, "0");
        type(back, R.id.back_num_Et, "1x");
        click(back, R.id.back_save_Btn);
        // A quantity that does not parse as a number is refused after the type check passes.
        waitToast("请输入合法的数字");
        // a reason typed by hand: an order's reason is no return reason
        type(back, R.id.back_reasonCode_Et, "01");
        type(back, R.id.back_num_Et, "1");
        click(back, R.id.back_save_Btn);
        // The typed reason must exist among return reasons; "01" does not, while "21" passed the
        // earlier checks.
        waitToast("原因码不存在");

        ServiceCallScrapActivity scrap = start(ServiceCallScrapActivity.class, new Intent());
        scan(scrap, R.id.scrap_barcode_et, COLA);
        waitUntil(() -> text(scrap, R.id.scrap_goodName_tv).equals("可口可乐330ml"));
        type(scrap, R.id.scrap_reasonCode_Et, "11");
        type(scrap, R.id.scrap_advice_Et, "2");
        type(scrap, R.id.scrap_num_Et, "1");
        click(scrap, R.id.scrap_save_Btn);
        // An advice that is not in the advice list is refused, even when typed by hand.
        waitToast("处理意见不存在");
        pick(scrap, R.id.scrap_adviceCode_queryIv, 1);
        save(scrap, R.id.scrap_save_Btn);
        scan(scrap, R.id.scrap_barcode_et, COLA);
        // Only the one successful save here counts. The refused return saves above added nothing,
        // so the outgoing figure is just 1.
        waitUntil(() -> text(scrap, R.id.scrap_outStockQty_tv).equals("1"));
    }

    @Test
    public void lossSheetGoodsShowTheirStatusTakeATypedReasonAndAnAuditedSheetTakesNoLines() {
        login("admin", "123456");
        ServiceCallBuildInfoActivity info = start(ServiceCallBuildInfoActivity.class, new Intent()
                .putExtra("sheetid", "5000001").putExtra("canMinusStock", "0").putExtra("isFresh", 0));
        scan(info, R.id.build_barcodeEt, NOODLES);
        waitUntil(() -> text(info, R.id.build_goodName).equals("康师傅红烧牛肉面"));
        // The lookup shows the goods' status code for loss sheets.
        assertEquals("B02", text(info, R.id.build_status));
        // reason and advice typed by hand, not picked
        type(info, R.id.build_reasonCode, "12");
        type(info, R.id.build_suggest, "1");
        type(info, R.id.build_qty, "2");
        save(info, R.id.build_saveBtn);
        ServiceCallBuildSummaryActivity summary = start(ServiceCallBuildSummaryActivity.class,
                new Intent().putExtra("sheetid", "5000001"));
        // The summary reads the same sheet back: one goods with quantity 2.
        waitUntil(() -> text(summary, R.id.container_sumQty).equals("2"));
        assertEquals("1", text(summary, R.id.container_itemNum));

        ReturnGoodsApplyDetailActivity detail = start(ReturnGoodsApplyDetailActivity.class, new Intent()
                .putExtra("sheetid", "4000002").putExtra("type", "4"));
        scan(detail, R.id.order_barcode_et, COLA);
        // Sheet 4000002 is already audited, so a scan on it is refused and no goods are filled in.
        waitToast("单据已审核");
        assertEquals("", text(detail, R.id.order_goodName_tv));
    }

    @Test
    public void freshSheetsTakeOnlyFreshGoodsWithinTheirStockAndCanBeDeleted() {
        login("admin", "123456");
        FreshBreakOrderActivity entry = start(FreshBreakOrderActivity.class, new Intent().putExtra("sheetid", "8000001"));
        // Saving before any goods lookup is refused.
        click(entry, R.id.save_tv);
        waitToast("请先查询");
        scan(entry, R.id.goods_query_scan_et, COLA);
        // Goods that are not fresh cannot be added to a transfer sheet.
        waitToast("非生鲜商品不能调拨");
        scan(entry, R.id.goods_query_scan_et, PORK);
        waitUntil(() -> text(entry, R.id.inventorycount_tv).equals("15.5"));
        type(entry, R.id.count_tv, "0");
        click(entry, R.id.save_tv);
        // Zero is refused by the quantity range check.
        waitToast("数量不能大于999或等于0");
        type(entry, R.id.count_tv, "16");
        click(entry, R.id.save_tv);
        // 16 exceeds the stock of 15.5 and is refused by the server. The full 15.5 is then
        // accepted, so a quantity equal to stock passes.
        waitToast("保存失败:调拨数量超过库存");
        type(entry, R.id.count_tv, "15.5");
        save(entry, R.id.save_tv);

        FreshAllotActivity allot = start(FreshAllotActivity.class, new Intent());
        waitUntil(() -> ((Spinner) allot.findViewById(R.id.breakagebigtype_sp)).getCount() == 2);
        click(allot, R.id.createbreakorder_tv);
        waitUntil(() -> text(allot, R.id.breakage_tv).equals("8000101"));
        FreshOrderListActivity list = sheetList(allot, R.id.selectorder_tv, FreshOrderListActivity.class, "8000001,8000101");
        ListView lv = list.findViewById(R.id.listView);
        // Deletion goes through the row's delete view; the list updates itself without being
        // reopened.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_order_delete_tv).performClick();
        waitToast("删除成功");
        assertEquals("8000101", rows(list));
        // Reopening the list confirms the deletion stuck on the server.
        sheetList(allot, R.id.selectorder_tv, FreshOrderListActivity.class, "8000101");
    }

    @Test
    public void lossSheetFromTheListKeepsItsFreshKindAndOnlyAFilledOpenSheetIsAudited() {
        login("admin", "123456");
        ServiceCallBuildActivity build = start(ServiceCallBuildActivity.class, new Intent());
        // Picking row 1 of the sheet chooser fills in sheet 5000002.
        pick(build, R.id.build_select_tv, 1);
        assertEquals("5000002", text(build, R.id.build_order_et));
        click(build, R.id.build_check_tv);
        press(dialog("是否审核单据？"), DialogInterface.BUTTON_POSITIVE);
        // A sheet with no lines cannot be audited; the server refuses it.
        waitToast("单据审核失败:单据没有明细，不能审核");

        click(build, R.id.build_confirm_tv);
        ServiceCallBuildInfoActivity info = next(build, ServiceCallBuildInfoActivity.class);
        scan(info, R.id.build_barcodeEt, "6901234567892");
        waitUntil(() -> text(info, R.id.build_goodName).equals("可口可乐330ml"));
        pick(info, R.id.build_reasonCode_query, 0);
        pick(info, R.id.build_suggest_query, 0);
        type(info, R.id.build_qty, "2");
        click(info, R.id.build_saveBtn);
        // The picked sheet is fresh, so non-fresh goods are refused with a dialog rather than a
        // toast.
        dialog("生鲜报损不能录入非生鲜商品");

        scan(info, R.id.build_barcodeEt, "2000010000006");
        waitUntil(() -> text(info, R.id.build_goodName).equals("精品五花肉"));
        pick(info, R.id.build_reasonCode_query, 0);
        type(info, R.id.build_qty, "20");
        click(info, R.id.build_saveBtn);
        waitToast("保存成功");

        click(build, R.id.build_check_tv);
        press(dialog("是否审核单据？"), DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
        // Once audited, the same sheet id can no longer be opened for entry.
        type(build, R.id.build_order_et, "5000002");
        click(build, R.id.build_confirm_tv);
        waitToast("单据已审核");
    }
}
