/*
 * Robolectric tests that drive the goods-receiving screens end to end: direct acceptance with its
 * risk goods audit, spot-check inspection, transfer acceptance, dispatch acceptance by container,
 * and routing of Bluetooth scanner input. Each test logs in as admin, starts a screen, and feeds
 * it through the inherited helpers (typing, scanning, clicking, waiting). It follows the flow from
 * screen to screen with next() and asserts on toasts, field texts, dialogs and popups. Sheet state
 * written by the app is read back through the inherited server object to check status and lock
 * changes. The private helpers below let those checks read and answer the latest dialog or popup
 * window.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.RishGoodsBean;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.google.gson.JsonObject;
import com.jaltavo.bluetooth.JaltavoService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 收货: 直送验收 (with the risk goods audit), 验收抽查, 调拨验收, 配送验收. */
public class ReceiveJobsTest extends AppTest {

    /** yyyyMMdd, days from today. */
    private static String day(int days) {
        // Tests compare typed dates with dates the screen derives, so both sides must be formatted
        // the same way and computed from the same today.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    /**
     * Casts the latest dialog to AlertDialog, so it throws if no dialog is showing or if the
     * latest one is a plain Dialog; idle() afterwards lets the click's handler and any follow-up
     * dialog or toast run before the test reads them.
     */
    private static void answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string instead of throwing when there is no dialog yet or the dialog
        // has no message view. waitUntil predicates can then call startsWith or equals on it while
        // polling.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Waits for a save to clear the goods shown, then checks its toast. */
    private static void saved(Activity info) {
        // A successful save empties the goods name, so waiting for the empty name shows the save
        // has gone through before the toast is read.
        waitUntil(() -> text(info, R.id.product_goodNameTv).isEmpty());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private static void show(Activity info, String name) {
        // Waits on the goods name, not a toast, because a scan is confirmed only by the goods
        // being loaded into the form.
        waitUntil(() -> name.equals(text(info, R.id.product_goodNameTv)));
    }

    /** The popup of the allot and dispatch screens. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Waits for the popup to show this part. */
    private static void popupShows(int id) {
        // The null check runs first because no popup window exists until the screen opens one, and
        // popup() would fail on null.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && popup().findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String popText(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    private JsonObject sheet(String list, String busiNo) {
        // Looks up the record of the named list whose busiNo matches, so tests can check fields
        // the app changed, such as status, lockedBy or goods.
        return server.find(list, "busiNo", busiNo);
    }

    @Test
    public void directAcceptanceOfASheetWithRiskGoods() {
        login("admin", "123456");
        DirectAcceptanceActivity direct = start(DirectAcceptanceActivity.class, new Intent());
        click(direct, R.id.accept_confirmTv);
        waitToast("请输入单号");
        // The camera path only fills in the sheet number, so the confirm click is still needed to
        // open the detail screen.
        cameraScan(direct, R.id.accept_scanIv, "ZS0003");
        click(direct, R.id.accept_confirmTv);
        DirectAcceptanceInfoActivity info = next(direct, DirectAcceptanceInfoActivity.class);

        // An unknown barcode gives a toast and leaves the form empty, so the next scan starts
        // clean.
        scan(info, R.id.product_barcodeEt, "6909999999999");
        waitToast("商品不存在");
        scan(info, R.id.product_barcodeEt, "6901234567892");
        show(info, "可口可乐330ml");
        assertEquals("48", text(info, R.id.product_noHaveQtyTv));
        type(info, R.id.product_batchNoEt, "B1");
        type(info, R.id.product_productDateEt, day(-10));
        // The expiry date is derived from the production date. 10 days ago plus a 365-day shelf
        // life gives 355 days from today, which is the value asserted here.
        assertEquals(day(355), text(info, R.id.product_inureDateEt));
        click(info, R.id.accept_together);
        type(info, R.id.product_numEt, "2");
        click(info, R.id.direct_saveTv);
        saved(info);

        // The internal code 100003 loads the same water item a barcode would.
        cameraScan(info, R.id.product_scan_Iv, "100003");
        show(info, "农夫山泉550ml");
        click(info, R.id.accept_scattered);
        type(info, R.id.product_numEt, "20");
        click(info, R.id.direct_saveTv);
        saved(info);
        // Scanning a barcode flagged as risk goods does not load it for acceptance. It submits it
        // for review and reports that with a toast.
        scan(info, R.id.product_barcodeEt, "6902345678901");
        waitToast("风险商品提交成功");

        click(direct, R.id.accept_checkTv);
        // The first audit is turned aside because one risk item is still unreviewed, and the app
        // opens the risk audit screen instead.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        RiskGoodsAuditActivity risk = next(direct, RiskGoodsAuditActivity.class);
        assertEquals("单据中有未审核的风险商品", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "1".equals(text(risk, R.id.risk_totalsTv)));
        ListView goods = risk.findViewById(R.id.risk_listView);
        // populateItems lays out the list rows so getChildAt returns views whose buttons can be
        // clicked.
        shadowOf(goods).populateItems();
        goods.getChildAt(0).findViewById(R.id.item_rish_reason_tv).performClick();
        CommonStrListActivity reasons = next(risk, CommonStrListActivity.class);
        shadowOf((ListView) reasons.findViewById(R.id.listView)).performItemClick(0);
        // Robolectric does not pass an activity result back by itself, so the reason list's result
        // is handed to the audit screen by hand. The list is then laid out again so the row shows
        // the chosen reason before its info button is clicked.
        shadowOf(risk).receiveResult(reasons.getIntent(), shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
        shadowOf(goods).populateItems();
        goods.getChildAt(0).findViewById(R.id.item_rish_info_tv).performClick();

        // With a reason chosen, the info button opens the acceptance form with the risk barcode
        // already filled in and a toast saying it is authorised.
        DirectAcceptanceInfoActivity riskInfo = next(risk, DirectAcceptanceInfoActivity.class);
        waitToast("风险商品已授权");
        assertEquals("6902345678901", text(riskInfo, R.id.product_barcodeEt));
        type(riskInfo, R.id.product_productDateEt, day(-5));
        click(riskInfo, R.id.accept_together);
        type(riskInfo, R.id.product_numEt, "1");
        click(riskInfo, R.id.direct_saveTv);
        saved(riskInfo);

        // The same audit now succeeds because the only risk item has a reason and has been
        // accepted.
        click(direct, R.id.accept_checkTv);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
        click(direct, R.id.accept_gainInfoTv);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info_listView) != null);
        ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.info_listView);
        // The totals cover the three lines saved above: cola as 2 whole units, water as 20 loose,
        // and the risk item as 1 whole unit. The three SKUs match 总SKU数 and 实验SKU.
        assertEquals("总SKU数：3", lines.getAdapter().getItem(0));
        assertEquals("实验SKU：3", lines.getAdapter().getItem(1));
        assertEquals("总订货件数：4", lines.getAdapter().getItem(2));
        assertEquals("实验件数：3.83", lines.getAdapter().getItem(3));
        assertEquals("实验数量：80", lines.getAdapter().getItem(4));
        assertEquals("实验金额：196.00", lines.getAdapter().getItem(5));
    }

    @Test
    public void riskGoodsAuditTakesAReasonThenOpensTheGoodsAcceptance() {
        login("admin", "123456");
        RiskGoodsAuditActivity risk = start(RiskGoodsAuditActivity.class, new Intent().putExtra("sheetid", "ZS0001"));
        // Sheet ZS0001 holds two risk items, and the first row is the one whose barcode is checked
        // at the end.
        waitUntil(() -> "2".equals(text(risk, R.id.risk_totalsTv)));
        ListView goods = risk.findViewById(R.id.risk_listView);
        shadowOf(goods).populateItems();
        goods.getChildAt(0).findViewById(R.id.item_rish_info_tv).performClick();
        // The info button is refused until the row has a reason code.
        waitToast("请先选择原因码");

        goods.getChildAt(0).findViewById(R.id.item_rish_reason_tv).performClick();
        // The started intent is captured before next() takes it, so the result can be handed back
        // against the original request.
        waitUntil(() -> shadowOf(risk).peekNextStartedActivity() != null && shadowOf(risk).peekNextStartedActivity().getComponent() != null);
        Intent request = shadowOf(risk).peekNextStartedActivity();
        CommonStrListActivity reasons = next(risk, CommonStrListActivity.class);
        ListView reasonList = reasons.findViewById(R.id.listView);
        assertEquals(2, reasonList.getCount());
        // Choosing the second of the two reasons finishes the list at once. The code "02" asserted
        // below is the value this choice carries back.
        shadowOf(reasonList).performItemClick(1);
        assertTrue(reasons.isFinishing());
        shadowOf(risk).receiveResult(request, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());

        shadowOf(goods).populateItems();
        goods.getChildAt(0).findViewById(R.id.item_rish_info_tv).performClick();
        // getNextStartedActivity consumes the intent, so the acceptance screen is checked through
        // its intent and never started.
        Intent accept = shadowOf(risk).getNextStartedActivity();
        assertEquals(DirectAcceptanceInfoActivity.class.getName(), accept.getComponent().getClassName());
        assertEquals("ZS0001", accept.getStringExtra("busiNum"));
        RishGoodsBean bean = (RishGoodsBean) accept.getSerializableExtra("rishGoodsBean");
        assertEquals("6902345678901", bean.barcode);
        assertEquals("02", bean.reasonCode);
    }

    @Test
    public void directInspectRechecksAnAuditedSheet() {
        login("admin", "123456");
        DirectInspectActivity inspect = start(DirectInspectActivity.class, new Intent());
        click(inspect, R.id.accept_confirmTv);
        waitToast("请输入单号");
        // The lowercase number is accepted and passed on uppercase, as the busiNum assertion below
        // shows.
        type(inspect, R.id.accept_busiNum, "zs0005");
        click(inspect, R.id.accept_confirmTv);
        DirectInspectInfoActivity info = next(inspect, DirectInspectInfoActivity.class);
        assertEquals("ZS0005", info.getIntent().getStringExtra("busiNum"));

        scan(info, R.id.product_barcodeEt, "6901234567892");
        show(info, "可口可乐330ml");
        assertEquals("330ml", text(info, R.id.product_goodSpecTv));
        // Before anything is rechecked, the recheck count is 0 against 48 already accepted, and
        // batch and expiry come filled in from the earlier acceptance.
        assertEquals("0", text(info, R.id.product_reNumTv));
        assertEquals("48", text(info, R.id.product_haveQtyTv));
        assertEquals("B1201", text(info, R.id.product_batchNoEt));
        assertEquals("20271201", text(info, R.id.product_inureDateEt));
        // A quantity that is not a number is refused without saving.
        type(info, R.id.product_numEt, "4x");
        click(info, R.id.info_saveTv);
        waitToast("请输入合法的数字");
        type(info, R.id.product_numEt, "46");
        click(info, R.id.info_saveTv);
        saved(info);

        cameraScan(info, R.id.product_scan_Iv, "6903456789012");
        show(info, "农夫山泉550ml");
        type(info, R.id.product_numEt, "24");
        click(info, R.id.info_saveTv);
        saved(info);
        // Scanning the cola's internal code reloads that line, now showing the 46 saved in the
        // recheck.
        scan(info, R.id.product_barcodeEt, "100001");
        waitUntil(() -> "46".equals(text(info, R.id.product_reNumTv)));

        click(inspect, R.id.accept_checkTv);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
        // A successful audit clears the sheet field and sets the stored status to "2". Entering
        // the sheet again is then refused as already spot-checked.
        assertEquals("", text(inspect, R.id.accept_busiNum));
        assertEquals("2", sheet("receiveDirectSheets", "ZS0005").get("status").getAsString());
        type(inspect, R.id.accept_busiNum, "ZS0005");
        click(inspect, R.id.accept_confirmTv);
        waitToast("该单未审核或已抽查,不能抽查");
    }

    @Test
    public void allotAcceptanceOfATransferSheet() {
        login("admin", "123456");
        AllotAcceptanceActivity allot = start(AllotAcceptanceActivity.class, new Intent());
        // The transfer number is entered lowercase, and the info screen receives it uppercase.
        cameraScan(allot, R.id.accept_scanIv, "db0001");
        click(allot, R.id.accept_confirmTv);
        popupShows(R.id.confirmWindow);
        assertEquals("3", popText(R.id.popWindow_skuNumber));
        assertEquals("1002 华润万家二店", popText(R.id.popWindow_transOut));
        popup().findViewById(R.id.popWindow_confirmTv).performClick();
        AllotAcceptanceInfoActivity info = next(allot, AllotAcceptanceInfoActivity.class);
        assertEquals("DB0001", info.getIntent().getStringExtra("busiNo"));

        scan(info, R.id.product_barcodeEt, "6902345678901");
        // A barcode that exists but is not on this transfer sheet is refused.
        waitToast("该商品不在此单中");
        scan(info, R.id.product_barcodeEt, "6901234567892");
        show(info, "可口可乐330ml");
        assertEquals("0101", text(info, R.id.product_categoryTv));
        type(info, R.id.product_batchNoEt, "T1");
        type(info, R.id.product_inureDateEt, day(300));
        // Here the expiry is typed and the production date derived the other way: 300 days ahead
        // minus 365 gives 65 days ago.
        assertEquals(day(-65), text(info, R.id.product_productDateEt));
        type(info, R.id.product_numEt, "24");
        click(info, R.id.info_saveTv);
        saved(info);

        cameraScan(info, R.id.product_scan_Iv, "6903456789012");
        show(info, "农夫山泉550ml");
        // Saving with an empty quantity is refused with the same invalid-number toast as a
        // non-numeric entry.
        click(info, R.id.info_saveTv);
        waitToast("请输入合法的数字");
        type(info, R.id.product_numEt, "30");
        click(info, R.id.info_saveTv);
        saved(info);
        // Reloading the cola shows what was saved: 24 accepted, none outstanding, and the typed
        // expiry kept.
        scan(info, R.id.product_barcodeEt, "100001");
        show(info, "可口可乐330ml");
        assertEquals("24", text(info, R.id.product_haveQtyTv));
        assertEquals("0", text(info, R.id.product_noHaveQtyTv));
        assertEquals(day(300), text(info, R.id.product_inureDateEt));

        click(allot, R.id.accept_gainInfoTv);
        popupShows(R.id.gainInfoWindow_layout);
        assertEquals("3", popText(R.id.popWindow_skuNum));
        assertEquals("2", popText(R.id.popWindow_checkSkuNum));
        // The total quantity 54 is the 24 cola plus the 30 water saved above. Two of the three
        // SKUs have been checked.
        assertEquals("13", popText(R.id.popWindow_sumPQty));
        assertEquals("2.25", popText(R.id.popWindow_sumCQty));
        assertEquals("54", popText(R.id.popWindow_sumQty));
        assertEquals("120.00", popText(R.id.popWindow_allAmount));
        popup().findViewById(R.id.popWindow_confirmTv).performClick();
        click(allot, R.id.accept_checkTv);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
        // After the transfer audit the stored status is "1".
        assertEquals("1", sheet("receiveAllotSheets", "DB0001").get("status").getAsString());
    }

    @Test
    public void dispatchAcceptanceChecksEachContainerThenTheSheet() {
        login("admin", "123456");
        DispatchAcceptanceActivity dispatch = start(DispatchAcceptanceActivity.class, new Intent());
        cameraScan(dispatch, R.id.accept_scanIv, "ps0001");
        // Auditing the dispatch sheet before its containers are checked is refused, and the toast
        // names the first unchecked container.
        click(dispatch, R.id.accept_checkTv);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast("容器RQ001未审核");
        click(dispatch, R.id.accept_confirmTv);
        waitUntil(() -> dialogMessage().startsWith("容器数"));
        // The two containers counted here are the ones checked in the loop below.
        assertEquals("容器数：2", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        DispatchAcceptanceOptionActivity option = next(dispatch, DispatchAcceptanceOptionActivity.class);

        scan(option, R.id.option_containerNo, "RQ009");
        // An unknown container still opens the check screen, but it reports the container missing
        // and refuses to audit it.
        DispatchContainerCheckActivity none = next(option, DispatchContainerCheckActivity.class);
        waitToast("容器不存在");
        click(none, R.id.container_check);
        waitToast("请先确保该容器存在，再进行审核");
        // The second container is entered lowercase to show entry is not case sensitive.
        for (String container : new String[] {"RQ001", "rq002"}) {
            scan(option, R.id.option_containerNo, container);
            DispatchContainerCheckActivity check = next(option, DispatchContainerCheckActivity.class);
            waitUntil(() -> !text(check, R.id.container_itemNum).isEmpty());
            click(check, R.id.container_check);
            // A successful container check closes its screen, so the test waits for finishing
            // before reading the toast.
            waitUntil(check::isFinishing);
            assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        }

        click(dispatch, R.id.accept_gainInfoTv);
        popupShows(R.id.gainInfoWindow_layout);
        assertEquals("3", popText(R.id.popWindow_checkSkuNum));
        // 48 is the 36 in RQ001 plus the 12 in RQ002, the container totals asserted in the next
        // test.
        assertEquals("48", popText(R.id.popWindow_sumQty));
        assertEquals("120.00", popText(R.id.popWindow_allAmount));
        popup().findViewById(R.id.popWindow_confirmTv).performClick();
        click(dispatch, R.id.accept_checkTv);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
        click(dispatch, R.id.accept_confirmTv);
        // Once audited, the sheet can no longer be opened for acceptance.
        waitToast("该单已审核");
    }

    @Test
    public void dispatchOptionOpensEachContainerAndACheckedOneIsRefused() {
        login("admin", "123456");
        DispatchAcceptanceOptionActivity option = start(DispatchAcceptanceOptionActivity.class,
                new Intent().putExtra("busiNum", "PS0001"));
        // Confirming with no container number is refused.
        click(option, R.id.option_confirmTv);
        waitToast("请输入容器号");

        // The scan path opens the check screen at once with no confirm click. The camera path
        // further down needs the click.
        scan(option, R.id.option_containerNo, "RQ001");
        DispatchContainerCheckActivity check = next(option, DispatchContainerCheckActivity.class);
        waitUntil(() -> "2".equals(text(check, R.id.container_itemNum)));
        assertEquals("36", text(check, R.id.container_sumQty));
        click(check, R.id.container_check);
        waitToast("审核成功");
        assertTrue(check.isFinishing());

        scan(option, R.id.option_containerNo, "RQ002");
        DispatchContainerCheckActivity second = next(option, DispatchContainerCheckActivity.class);
        waitUntil(() -> "12".equals(text(second, R.id.container_sumQty)));

        // RQ001 was checked above, so reopening it shows a toast and the check screen finishes
        // itself.
        cameraScan(option, R.id.option_scanIv, "RQ001");
        click(option, R.id.option_confirmTv);
        DispatchContainerCheckActivity again = next(option, DispatchContainerCheckActivity.class);
        waitToast("该容器已被验收确认,不能再验收");
        assertTrue(again.isFinishing());
    }

    @Test
    public void directAuditWithNothingAcceptedReentersTheLockedSheetAfterTwoQuestions() {
        login("admin", "123456");
        DirectAcceptanceActivity direct = start(DirectAcceptanceActivity.class, new Intent());
        type(direct, R.id.accept_busiNum, "ZS0004");
        // Auditing a sheet with nothing accepted fails with a toast. The app then asks about the
        // lock held by another user before letting the sheet be entered.
        click(direct, R.id.accept_checkTv);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialogMessage().startsWith("该单由用户"));
        assertEquals("没有验收数量,产生验收单失败", ShadowToast.getTextOfLatestToast());
        assertEquals("该单由用户：[clerk]锁定，\n您确定要进入验收？", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "该供应商有退货单".equals(dialogMessage()));
        // Confirming the lock question moves the lock from clerk to admin before the
        // supplier-returns notice is answered.
        assertEquals("admin", sheet("receiveDirectSheets", "ZS0004").get("lockedBy").getAsString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        DirectAcceptanceInfoActivity info = next(direct, DirectAcceptanceInfoActivity.class);
        assertEquals("ZS0004", info.getIntent().getStringExtra("busiNum"));
    }

    @Test
    public void directSaveChecksQuantityShelfLifeAndAuthorisation() {
        login("admin", "123456");
        DirectAcceptanceInfoActivity info = start(DirectAcceptanceInfoActivity.class,
                new Intent().putExtra("busiNum", "ZS0003"));
        // Saving before any goods are loaded is refused.
        click(info, R.id.direct_saveTv);
        waitToast("请先进行查询操作");
        scan(info, R.id.product_barcodeEt, "6901234567892");
        show(info, "可口可乐330ml");
        type(info, R.id.product_productDateEt, day(-10));
        // A quantity is not checked until an acceptance mode is chosen.
        click(info, R.id.direct_saveTv);
        waitToast("请选择验收方式");
        click(info, R.id.accept_together);
        type(info, R.id.product_numEt, "3");
        // As the checkQty of 24 for one unit further down shows, a whole unit counts 24 pieces
        // here. 3 units would be 72, which is more than the order allows, so the save is refused.
        click(info, R.id.direct_saveTv);
        waitToast("验收数量不能为负或大于订货数量");

        // 临期：需要授权码
        type(info, R.id.product_productDateEt, "");
        // A production date 300 days back leaves the goods close to expiry, so the save asks for
        // an authorisation code.
        type(info, R.id.product_productDateEt, day(-300));
        type(info, R.id.product_numEt, "1");
        click(info, R.id.direct_saveTv);
        waitUntil(() -> "此商品为临期商品，请输入授权码：".equals(dialogMessage()));
        AlertDialog auth = (AlertDialog) ShadowDialog.getLatestDialog();
        // The code field is the only EditText inside the dialog's window, which is why find()
        // locates it there.
        find(auth.getWindow().getDecorView(), EditText.class).setText("1234");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast("授权码错误");
        click(info, R.id.direct_saveTv);
        // The earlier dialog carries the same message, so the wait also requires a different
        // dialog before the correct code is entered.
        waitUntil(() -> ShadowDialog.getLatestDialog() != auth && "此商品为临期商品，请输入授权码：".equals(dialogMessage()));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("8888");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        saved(info);
        assertEquals(24, sheet("receiveDirectSheets", "ZS0003").getAsJsonArray("goods").get(0)
                .getAsJsonObject().get("checkQty").getAsInt());

        // 过期：确认后强制验收
        scan(info, R.id.product_barcodeEt, "6901234567892");
        show(info, "可口可乐330ml");
        // Reloading keeps the production date saved for this line.
        assertEquals(day(-300), text(info, R.id.product_productDateEt));
        // An expiry of yesterday fails the shelf-life check outright. A positive answer forces
        // acceptance instead of asking for a code.
        type(info, R.id.product_inureDateEt, day(-1));
        click(info, R.id.accept_scattered);
        type(info, R.id.product_numEt, "6");
        click(info, R.id.direct_saveTv);
        waitUntil(() -> dialogMessage().startsWith("商品不能通过保质期验证"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        saved(info);
        // The loose quantity 6 replaces the 24 saved before rather than adding to it.
        assertEquals(6, sheet("receiveDirectSheets", "ZS0003").getAsJsonArray("goods").get(0)
                .getAsJsonObject().get("checkQty").getAsInt());
    }

    @Test
    public void inspectVetoSendsTheSheetBackToAcceptance() {
        login("admin", "123456");
        DirectInspectActivity inspect = start(DirectInspectActivity.class, new Intent());
        type(inspect, R.id.accept_busiNum, "ZS0003");
        click(inspect, R.id.accept_confirmTv);
        // ZS0003 has not been audited yet, so it cannot be spot-checked.
        waitToast("该单未审核或已抽查,不能抽查");

        cameraScan(inspect, R.id.accept_scanIv, "ZS0005");
        // On the inspect screen this button leads to the veto question, and two positive answers
        // are needed before the sheet is returned.
        click(inspect, R.id.accept_gainInfoTv);
        assertEquals("确认否决该单？", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast("返回复验成功");
        // The veto sets the status back to "0", and the sheet opens again in direct acceptance.
        assertEquals("0", sheet("receiveDirectSheets", "ZS0005").get("status").getAsString());

        DirectAcceptanceActivity direct = start(DirectAcceptanceActivity.class, new Intent());
        type(direct, R.id.accept_busiNum, "ZS0005");
        click(direct, R.id.accept_gainInfoTv);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info_listView) != null);
        ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.info_listView);
        assertEquals("实验数量：72", lines.getAdapter().getItem(4));
        click(direct, R.id.accept_confirmTv);
        next(direct, DirectAcceptanceInfoActivity.class);
    }

    @Test
    public void containerTakenByAnotherUserIsEnteredOnlyWhenConfirmed() {
        login("admin", "123456");
        DispatchContainerCheckActivity check = start(DispatchContainerCheckActivity.class,
                new Intent().putExtra("busiNo", "PS0002").putExtra("containerNo", "RQ003"));
        // The container is locked by clerk, so opening it first asks whether to take it over.
        waitUntil(() -> "该容器已有用户验收或正在验收,您确定要进入验收?".equals(dialogMessage()));
        // Declining leaves the form empty and the lock with clerk.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        waitToast("已放弃验收该容器");
        assertEquals("", text(check, R.id.container_itemNum));
        assertEquals("clerk", server.find("receiveDispatchSheets", "busiNo", "PS0002").getAsJsonArray("containers")
                .get(0).getAsJsonObject().get("lockedBy").getAsString());

        DispatchContainerCheckActivity again = start(DispatchContainerCheckActivity.class,
                new Intent().putExtra("busiNo", "PS0002").putExtra("containerNo", "RQ003"));
        // The wait also requires isShowing, because the dismissed dialog from the first screen has
        // the same message and could still be the latest.
        waitUntil(() -> dialogMessage().startsWith("该容器已有用户") && ShadowDialog.getLatestDialog().isShowing());
        // Accepting moves the lock to admin, loads the container, and keeps the screen open.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "5".equals(text(again, R.id.container_sumQty)));
        assertEquals("1", text(again, R.id.container_itemNum));
        assertEquals("admin", server.find("receiveDispatchSheets", "busiNo", "PS0002").getAsJsonArray("containers")
                .get(0).getAsJsonObject().get("lockedBy").getAsString());
        assertFalse(again.isFinishing());
    }

    @Test
    public void bluetoothScansGoToTheAllotScreenInFront() {
        login("admin", "123456");
        SystemSetActivity set = start(SystemSetActivity.class);
        ((CheckBox) set.findViewById(R.id.system_set_useBt_cb)).setChecked(true);
        click(set, R.id.system_set_save_btn);
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "paired_device_key", "JT-Scanner\n00:11:22:33:44:55");
        FreshCheckActivity fresh = start(FreshCheckActivity.class, new Intent());
        // Robolectric records the service start but does not run it, so the service is built from
        // the recorded intent, then created and started by hand.
        Robolectric.buildService(JaltavoService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitToast("设备连接成功");
        // Pausing the first screen takes it out of the front so scans no longer go to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(fresh);

        AllotAcceptanceActivity allot = start(AllotAcceptanceActivity.class, new Intent());
        pauseAndResume(allot);
        btScan("DB0001");
        assertEquals("DB0001", text(allot, R.id.accept_busiNum));
        click(allot, R.id.accept_confirmTv);
        popupShows(R.id.confirmWindow);
        popup().findViewById(R.id.popWindow_confirmTv).performClick();
        AllotAcceptanceInfoActivity info = next(allot, AllotAcceptanceInfoActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(allot);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(allot);
        // With the transfer screen paused and stopped, the scan reaches the info screen in front
        // and leaves the transfer field unchanged.
        btScan("6903456789012");
        show(info, "农夫山泉550ml");
        assertEquals("DB0001", text(allot, R.id.accept_busiNum));
        info.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(info);

        // Once the info screen is destroyed and the transfer screen restarted and resumed, scans
        // reach it again. DB0002 fills the field but has no sheet behind it.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(allot);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(allot);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(allot);
        btScan("DB0002");
        assertEquals("DB0002", text(allot, R.id.accept_busiNum));
        click(allot, R.id.accept_confirmTv);
        waitToast("调拨单不存在");
    }

    @Test
    public void bluetoothScansStillReachInspectAndDispatchScreensThatAWindowPaused() {
        login("admin", "123456");
        // Each screen below is paused and resumed right after it starts, the way a window over it
        // would do. The scan must still land in its field, and each screen is paused before the
        // next one starts so only one is in front.
        connectScanner();
        DirectInspectActivity inspect = start(DirectInspectActivity.class, new Intent());
        pauseAndResume(inspect);
        btScan("ZS0005");
        assertEquals("ZS0005", text(inspect, R.id.accept_busiNum));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(inspect);

        DispatchAcceptanceActivity dispatch = start(DispatchAcceptanceActivity.class, new Intent());
        pauseAndResume(dispatch);
        btScan("PS0001");
        assertEquals("PS0001", text(dispatch, R.id.accept_busiNum));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dispatch);

        DispatchAcceptanceOptionActivity option = start(DispatchAcceptanceOptionActivity.class,
                new Intent().putExtra("busiNum", "PS0001"));
        pauseAndResume(option);
        btScan("RQ001");
        assertEquals("RQ001", text(option, R.id.option_containerNo));
    }
}
