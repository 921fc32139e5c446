/*
 * Runs the four shipping jobs through their screens. A sheet is entered, a popup or list dialog
 * shows its summary and leads to the goods screen, goods are looked up by barcode or item code and
 * their quantities saved, then a summary is checked and the sheet audited. Totals, refusals and
 * audit state are checked through toasts, dialogs and the requests the server received. A start
 * screen and its goods screen are often alive together, so the tests switch between them. The
 * helpers wait on toasts, popups, dialogs and started screens, since those appear only after
 * server answers.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.views.CommonlistInfoDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 出货: 调拨出货, 本地退货作业, 返配作业, 异地退货, driven through their screens against the stand-in server. */
public class DeliveryJobsTest extends AppTest {

    /** Clicks and waits for the toast this click brings (a fresh one, not an earlier toast of the same text). */
    private static void clickToast(Activity a, int id, String toast) {
        // Clearing toasts first means a toast with the same text from an earlier click cannot
        // satisfy the wait.
        ShadowToast.reset();
        click(a, id);
        waitToast(toast);
    }

    /**
     * Reads a text field inside any view, such as a popup's content or a dialog, not only an
     * activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown popup (the start / summary popup of the shipping screens). */
    private static View popup() {
        // Waits for the latest popup window to be showing, since it opens after a server answer.
        waitUntil(() -> {
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w != null && w.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks a button that asks "确认审核？" and confirms. */
    private static void audit(Activity a, int id) {
        click(a, id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked before confirming, so a different dialog cannot be confirmed by
        // mistake.
        assertEquals("确认审核？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Toasts are cleared right before confirming, so the success toast waited for belongs to
        // this audit.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("审核成功");
    }

    /** Waits until {@code from} has started a screen of this class (after a server answer). */
    private static void waitStarted(Activity from, Class<?> cls) {
        waitUntil(() -> {
            // peek leaves the request queued, so the started screen can still be taken afterwards.
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        });
    }

    /** Forgets the screens started so far (the login's), so that a later check sees only new ones. */
    private static void forgetStarted(Activity a) {
        // Each pass pops one start request; idle lets pending work post its own requests before
        // the next check.
        while (shadowOf(a).getNextStartedActivity() != null) {
            idle();
        }
    }

    private static String line(Dialog dialog, int i) {
        // Item i of the dialog's list, as the text shown on that line.
        return (String) ((ListView) dialog.findViewById(R.id.info_listView)).getAdapter().getItem(i);
    }

    @Test
    public void allotShippingSavesItemsThenTotalsAndAudit() {
        login("admin", "123456");
        DeliveryAllotActivity allot = start(DeliveryAllotActivity.class, new Intent());
        // The sheet number is scanned in lower case; the popup then shows 2 goods lines and the
        // receiving store.
        cameraScan(allot, R.id.accept_scanIv, "db20261201");
        click(allot, R.id.accept_confirmTv);
        View pop = popup();
        assertEquals("2", text(pop, R.id.popWindow_skuNumber));
        assertEquals("1002 华润万家二店", text(pop, R.id.popWindow_transIn));
        pop.findViewById(R.id.popWindow_confirmTv).performClick();
        DeliveryAllotInfoActivity info = next(allot, DeliveryAllotInfoActivity.class);

        scan(info, R.id.delivery_barcodeEt, "6901234567892");
        waitUntil(() -> "可口可乐330ml".equals(text(info, R.id.delivery_goodNameTv)));
        assertEquals("330ml", text(info, R.id.delivery_specTv));
        assertEquals("48", text(info, R.id.delivery_askQtyTv));
        // A letter O in place of a zero is refused as not a number, before the correct 30 is
        // saved.
        type(info, R.id.delivery_numEt, "3O");
        clickToast(info, R.id.delivery_saveBtn, "请输入合法的数字");
        type(info, R.id.delivery_numEt, "30");
        clickToast(info, R.id.delivery_saveBtn, "保存成功");
        // A successful save clears the goods fields for the next lookup.
        assertEquals("", text(info, R.id.delivery_goodIdTv));

        cameraScan(info, R.id.delivery_barcode_scanIv, "100003");
        waitUntil(() -> "农夫山泉550ml".equals(text(info, R.id.delivery_goodNameTv)));
        type(info, R.id.delivery_numEt, "24");
        clickToast(info, R.id.delivery_saveBtn, "保存成功");
        scan(info, R.id.delivery_barcodeEt, "6901234567892");
        // Looking up the first goods again shows the 30 confirmed.
        waitUntil(() -> "30".equals(text(info, R.id.delivery_confQtyTv)));

        click(allot, R.id.accept_gainInfoTv);
        pop = popup();
        assertEquals("2", text(pop, R.id.popWindow_checkSkuNum));
        // The summary adds up the saved quantities, 30 + 24 = 54, over 2 goods.
        assertEquals("54", text(pop, R.id.popWindow_sumQty));
        assertEquals("2.25", text(pop, R.id.popWindow_sumCQty));
        assertEquals("123", text(pop, R.id.popWindow_allAmount));
        audit(allot, R.id.accept_checkTv);
        // An audited sheet clears the sheet number field.
        assertEquals("", text(allot, R.id.accept_busiNum));
    }

    @Test
    public void localReturnSavesReturnedQuantitiesThenTotalsAndAudit() {
        login("admin", "123456");
        DeliveryBackWorkActivity back = start(DeliveryBackWorkActivity.class, new Intent());
        type(back, R.id.accept_busiNum, "th20261201");
        click(back, R.id.accept_confirmTv);
        View pop = popup();
        // For a return, the popup labels show the supplier code and supplier name in place of the
        // transfer fields.
        assertEquals("供应商编码：", text(pop, R.id.popWindow_transOutTv));
        assertEquals("V001", text(pop, R.id.popWindow_transOut));
        assertEquals("可口可乐装瓶厂", text(pop, R.id.popWindow_transIn));
        pop.findViewById(R.id.popWindow_confirmTv).performClick();
        DeliveryBackWorkInfoActivity info = next(back, DeliveryBackWorkInfoActivity.class);
        assertEquals("实退数量：", text(info, R.id.delivery_conTv));

        // Querying with no barcode is refused.
        clickToast(info, R.id.delivery_barcode_queryIv, "请输入条码");
        scan(info, R.id.delivery_barcodeEt, "6901234567892");
        waitUntil(() -> "120".equals(text(info, R.id.delivery_stockQtyTv)));
        type(info, R.id.delivery_numEt, "6");
        clickToast(info, R.id.delivery_saveBtn, "保存成功");
        cameraScan(info, R.id.delivery_barcode_scanIv, "6903456789012");
        waitUntil(() -> "0102".equals(text(info, R.id.delivery_goodTypeTv)));
        type(info, R.id.delivery_numEt, "12");
        clickToast(info, R.id.delivery_saveBtn, "保存成功");

        click(back, R.id.accept_gainInfoTv);
        pop = popup();
        assertEquals("2", text(pop, R.id.popWindow_checkSkuNum));
        // 6 + 12 = 18 returned over 2 goods.
        assertEquals("18", text(pop, R.id.popWindow_sumQty));
        assertEquals("39", text(pop, R.id.popWindow_allAmount));
        audit(back, R.id.accept_checkTv);
    }

    @Test
    public void returnToDcShowsSpecAsksOverStagingStockAndAudits() {
        login("admin", "123456");
        DeliveryReturnActivity ret = start(DeliveryReturnActivity.class, new Intent());
        cameraScan(ret, R.id.accept_scanIv, "fp20261201");
        click(ret, R.id.accept_confirmTv);
        // This job has no start popup: the goods screen opens straight after the server answer, so
        // the test waits for the start request first.
        waitStarted(ret, DeliveryReturnInfoActivity.class);
        DeliveryReturnInfoActivity info = next(ret, DeliveryReturnInfoActivity.class);
        assertEquals("实配数量：", text(info, R.id.delivery_conTv));

        scan(info, R.id.delivery_barcodeEt, "6902345678901");
        waitUntil(() -> "康师傅红烧牛肉面".equals(text(info, R.id.delivery_goodNameTv)));
        assertEquals("105g", text(info, R.id.delivery_specTv));
        assertEquals("0201", text(info, R.id.delivery_goodTypeTv));
        assertEquals("12", text(info, R.id.delivery_stockQtyTv));
        // Saving with no quantity is refused as not a number.
        clickToast(info, R.id.delivery_saveBtn, "请输入合法的数字");
        type(info, R.id.delivery_numEt, "18");
        click(info, R.id.delivery_saveBtn);
        // 18 is more than the 12 in the staging stock, so the save first asks whether to go on;
        // confirming saves anyway.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出货暂存区没有足够的商品数量，是否还要继续？",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ShadowToast.reset();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("保存成功");

        cameraScan(info, R.id.delivery_barcode_scanIv, "6901234567892");
        waitUntil(() -> "48".equals(text(info, R.id.delivery_stockQtyTv)));
        type(info, R.id.delivery_numEt, "40");
        clickToast(info, R.id.delivery_saveBtn, "保存成功");
        scan(info, R.id.delivery_barcodeEt, "100002");
        // The item code lookup shows 18 confirmed, the quantity saved above for the first goods.
        waitUntil(() -> "18".equals(text(info, R.id.delivery_confQtyTv)));

        audit(ret, R.id.accept_checkTv);
        // The lower-case scan reached the goods screen as an upper-case sheet number.
        assertEquals("FP20261201", info.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void allopatryReturnFillsNewCaseThenTotalsAndAudit() {
        login("admin", "123456");
        DeliveryAllopatryActivity allop = start(DeliveryAllopatryActivity.class, new Intent());
        type(allop, R.id.accept_busiNum, "YD20261201");
        click(allop, R.id.accept_confirmTv);
        // Here the start summary is a list dialog, not a popup; its third line names the supplier.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonlistInfoDialog);
        Dialog begin = ShadowDialog.getLatestDialog();
        assertEquals("供应商名称：康师傅食品", line(begin, 2));
        begin.findViewById(R.id.info_confirmTv).performClick();
        DeliveryAllopatryCaseActivity cases = next(allop, DeliveryAllopatryCaseActivity.class);
        // The sheet starts with one case.
        assertEquals(1, ((ListView) cases.findViewById(R.id.case_listView)).getAdapter().getCount());

        click(cases, R.id.case_new);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog created = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new case number follows the one existing case, -01, as -02.
        assertEquals("新箱号：【YD20261201-02】", ((TextView) created.findViewById(android.R.id.message)).getText().toString());
        created.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("YD20261201-02", text(cases, R.id.case_caseNo));
        clickToast(cases, R.id.case_print, "打印成功");
        click(cases, R.id.case_confirm);
        // Confirming the case opens the goods screen for it after the server answers.
        waitStarted(cases, DeliveryAllopatryInfoActivity.class);
        DeliveryAllopatryInfoActivity info = next(cases, DeliveryAllopatryInfoActivity.class);

        scan(info, R.id.allop_barcodeEt, "6902345678901");
        // The lookup shows the return reason of this goods line.
        waitUntil(() -> "临期退货".equals(text(info, R.id.allop_reason)));
        assertEquals("105g", text(info, R.id.allop_spec));
        type(info, R.id.allop_qty, "20");
        clickToast(info, R.id.allop_saveBtn, "保存成功");
        cameraScan(info, R.id.allop_barcode_scan, "6901234567892");
        click(info, R.id.allop_barcode_query);
        waitUntil(() -> "包装破损".equals(text(info, R.id.allop_reason)));
        // A letter O again; this screen's refusal reads as a format error.
        type(info, R.id.allop_qty, "1O");
        clickToast(info, R.id.allop_saveBtn, "数量格式错误");
        type(info, R.id.allop_qty, "10");
        clickToast(info, R.id.allop_saveBtn, "保存成功");

        // Clears dialogs so the wait below cannot match the start dialog, which is of the same
        // class.
        ShadowDialog.reset();
        click(allop, R.id.accept_gainInfoTv);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonlistInfoDialog);
        Dialog sum = ShadowDialog.getLatestDialog();
        assertEquals("实退SKU：2", line(sum, 1));
        assertEquals("实退数量：30", line(sum, 4));
        // 20 + 10 = 30 returned over 2 goods.
        assertEquals("实退金额：85", line(sum, 5));
        audit(allop, R.id.accept_checkTv);
    }

    @Test
    public void bluetoothScansStillReachTheShippingScreensAfterAWindowPausedThem() {
        login("admin", "123456");
        connectScanner();

        Activity[] jobs = {start(DeliveryAllotActivity.class, new Intent()), start(DeliveryBackWorkActivity.class, new Intent())};
        String[] sheets = {"DB20261201", "TH20261201"};
        for (int i = 0; i < jobs.length; i++) {
            // a window over the screen pauses it and goes away, without stopping it
            pauseAndResume(jobs[i]);
            // The scan lands in the sheet number field of the resumed screen.
            btScan(sheets[i]);
            assertEquals(sheets[i], text(jobs[i], R.id.accept_busiNum));
            // Pausing this screen afterwards is meant to leave the next one as the only target for
            // the following scan.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(jobs[i]);
        }
    }

    @Test
    public void startsRefuseEmptyAndUnknownSheets() {
        login("admin", "123456");
        Activity[] jobs = {start(DeliveryAllotActivity.class, new Intent()), start(DeliveryBackWorkActivity.class, new Intent()),
                start(DeliveryReturnActivity.class, new Intent()), start(DeliveryAllopatryActivity.class, new Intent())};
        // Drops the start requests left over from login, so the null checks below see only what
        // these screens start.
        forgetStarted(jobs[0]);
        for (Activity job : jobs) {
            // Both start and audit require a sheet number; an unknown number is refused and starts
            // no screen.
            clickToast(job, R.id.accept_confirmTv, "请输入单号");
            clickToast(job, R.id.accept_checkTv, "请输入单号");
            type(job, R.id.accept_busiNum, "XX0001");
            clickToast(job, R.id.accept_confirmTv, "单据不存在");
            assertNull(shadowOf(job).getNextStartedActivity());
        }
    }

    @Test
    public void auditNeedsQuantitiesAndClosesTheSheet() {
        login("admin", "123456");
        DeliveryBackWorkActivity back = start(DeliveryBackWorkActivity.class, new Intent());
        type(back, R.id.accept_busiNum, "TH20261201");
        // Auditing asks for confirmation first; a sheet with no saved quantities is refused only
        // after that.
        click(back, R.id.accept_checkTv);
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("单据没有作业数量，不能审核");

        // The goods screen is started straight from an intent carrying the sheet number, skipping
        // the popup.
        DeliveryBackWorkInfoActivity info = start(DeliveryBackWorkInfoActivity.class, new Intent().putExtra("orderNo", "TH20261201"));
        scan(info, R.id.delivery_barcodeEt, "6902345678901");
        // A known goods that is not on this sheet is refused separately from an unknown barcode.
        waitToast("该商品不在此单据中");
        scan(info, R.id.delivery_barcodeEt, "6900000000000");
        waitToast("商品不存在");
        scan(info, R.id.delivery_barcodeEt, "100001");
        type(info, R.id.delivery_numEt, "25");
        // 25 is more than the asked quantity and is refused; 24 saves.
        clickToast(info, R.id.delivery_saveBtn, "数量不能大于申请数量");
        type(info, R.id.delivery_numEt, "24");
        clickToast(info, R.id.delivery_saveBtn, "保存成功");
        audit(back, R.id.accept_checkTv);

        // Once audited, the sheet can neither be started again nor take more quantities.
        type(back, R.id.accept_busiNum, "TH20261201");
        clickToast(back, R.id.accept_confirmTv, "单据已审核");
        scan(info, R.id.delivery_barcodeEt, "100001");
        type(info, R.id.delivery_numEt, "1");
        clickToast(info, R.id.delivery_saveBtn, "单据已审核");
    }

    @Test
    public void returnToDcNoKeepsQuantityAndEmptyBarcodeIsRefused() {
        login("admin", "123456");
        DeliveryReturnInfoActivity info = start(DeliveryReturnInfoActivity.class, new Intent().putExtra("orderId", "FP20261201"));
        type(info, R.id.delivery_numEt, "5");
        clickToast(info, R.id.delivery_saveBtn, "请输入条码");
        scan(info, R.id.delivery_barcodeEt, "6902345678901");
        waitUntil(() -> "12".equals(text(info, R.id.delivery_stockQtyTv)));
        type(info, R.id.delivery_numEt, "13");
        click(info, R.id.delivery_saveBtn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Checks the server's request log for the update path.
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("/api/returnMart/good/updateQty")));
    }

    @Test
    public void allopatryChecksCasesQueryFirstAndCaseTotals() {
        login("admin", "123456");
        DeliveryAllopatryCaseActivity cases = start(DeliveryAllopatryCaseActivity.class,
                new Intent().putExtra("orderNo", "YD20261201").putExtra("caseNos", "YD20261201-01"));
        forgetStarted(cases);
        // With no case number, confirm and last-case print each refuse with their own messages.
        clickToast(cases, R.id.case_confirm, "请输入箱号");
        clickToast(cases, R.id.case_last, "箱号不能为空");
        type(cases, R.id.case_caseNo, "YD20261201-09");
        // An unknown case is refused and opens no goods screen.
        clickToast(cases, R.id.case_confirm, "箱号不存在");
        assertNull(shadowOf(cases).getNextStartedActivity());
        ((ListView) cases.findViewById(R.id.case_listView)).performItemClick(null, 0, 0);
        assertEquals("YD20261201-01", text(cases, R.id.case_caseNo));
        clickToast(cases, R.id.case_last, "打印成功");
        // Printing as the last case records that case on the sheet on the server.
        assertEquals("YD20261201-01", server.find("deliveryRdart", "orderNo", "YD20261201").get("lastCase").getAsString());

        DeliveryAllopatryInfoActivity one = start(DeliveryAllopatryInfoActivity.class,
                new Intent().putExtra("orderNo", "YD20261201").putExtra("caseNo", "YD20261201-01"));
        type(one, R.id.allop_barcodeEt, "100002");
        // Saving needs a lookup first even when a barcode is typed; the lookup then shows 36
        // asked.
        clickToast(one, R.id.allop_saveBtn, "请先进行查询操作");
        click(one, R.id.allop_barcode_query);
        waitUntil(() -> "36".equals(text(one, R.id.allop_askQty)));
        // An empty quantity is refused before 30 is saved in case 01.
        clickToast(one, R.id.allop_saveBtn, "数量不能为空");
        type(one, R.id.allop_qty, "30");
        clickToast(one, R.id.allop_saveBtn, "保存成功");

        click(cases, R.id.case_new);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DeliveryAllopatryInfoActivity two = start(DeliveryAllopatryInfoActivity.class,
                new Intent().putExtra("orderNo", "YD20261201").putExtra("caseNo", "YD20261201-02"));
        scan(two, R.id.allop_barcodeEt, "100002");
        // In the new case, the goods shows 30 already confirmed across the sheet and none in this
        // case.
        waitUntil(() -> "30".equals(text(two, R.id.allop_confirmQty)) && "0".equals(text(two, R.id.allop_caseQty)));
        type(two, R.id.allop_qty, "7");
        // 7 is refused and 6 is saved, which fits 36 asked less the 30 confirmed.
        clickToast(two, R.id.allop_saveBtn, "实退数量不能大于审批数量");
        type(two, R.id.allop_qty, "6");
        clickToast(two, R.id.allop_saveBtn, "保存成功");
    }
}
