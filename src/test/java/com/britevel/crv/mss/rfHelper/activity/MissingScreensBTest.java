package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The four screens the first commit starts but didn't have: 补货申请单明细, 新建报损申请单, 库内整理, 出入小库.
 */
public class MissingScreensBTest extends AppTest {

    /** Waits for an AlertDialog whose message contains this text. */
    private static AlertDialog dialog(String text) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing()) {
                return false;
            }
            TextView message = d.findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains(text);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The Intent of the screen of this class that {@code from} started, waiting for it. */
    private static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens a screen's list picker (CommonStrListActivity), picks a row and hands the choice back. */
    private void pick(Activity from, int openId, int row) {
        click(from, openId);
        Intent request = started(from, CommonStrListActivity.class);
        CommonStrListActivity list = start(CommonStrListActivity.class, new Intent(request));
        ListView lv = list.findViewById(R.id.listView);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    @Test
    public void replenishRequestLinesAreSummedAndAudited() {
        login("admin", "123456");
        ReplenishApplyActivity apply = start(ReplenishApplyActivity.class, new Intent());
        click(apply, R.id.replenish_order_tv);
        press(dialog("创建单据【3000101】"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("3000101", text(apply, R.id.build_order_et));
        click(apply, R.id.build_confirm_tv);
        ReplenishApplyDetailActivity detail = next(apply, ReplenishApplyDetailActivity.class);

        scan(detail, R.id.order_barcode_et, "6900000000000");
        waitToast("商品不存在");
        scan(detail, R.id.order_barcode_et, "6901234567892");
        waitUntil(() -> text(detail, R.id.order_goodName_tv).equals("可口可乐330ml"));
        assertEquals("45", text(detail, R.id.order_oneWeek_tv));
        pick(detail, R.id.order_reasonCode_queryIv, 1);
        assertEquals("02", text(detail, R.id.order_reasonCode_Et));
        type(detail, R.id.order_num_Et, "24");
        click(detail, R.id.order_save_Btn);
        waitToast("保存成功");
        assertEquals("", text(detail, R.id.order_goodName_tv));

        scan(detail, R.id.order_barcode_et, "6902345678901");
        waitUntil(() -> text(detail, R.id.order_goodName_tv).equals("康师傅红烧牛肉面"));
        type(detail, R.id.order_reasonCode_Et, "01");
        type(detail, R.id.order_num_Et, "6");
        click(detail, R.id.order_save_Btn);
        waitUntil(() -> text(detail, R.id.order_goodName_tv).isEmpty());

        click(apply, R.id.build_summary_tv);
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
        press(dialog("是否新建生鲜报损单？"), DialogInterface.BUTTON_NEGATIVE);
        press(dialog("创建单据【5000101】"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("5000101", text(build, R.id.build_order_et));
        click(build, R.id.build_confirm_tv);
        ServiceCallBuildInfoActivity info = next(build, ServiceCallBuildInfoActivity.class);

        scan(info, R.id.build_barcodeEt, "6901234567892");
        waitUntil(() -> text(info, R.id.build_goodName).equals("可口可乐330ml"));
        pick(info, R.id.build_reasonCode_query, 0);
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
        assertEquals("8", text(summary, R.id.container_sumQty));

        click(build, R.id.build_check_tv);
        press(dialog("是否审核单据？"), DialogInterface.BUTTON_POSITIVE);
        waitToast("审核成功");
    }

    @Test
    public void stockSortMovesGoodsBetweenCells() {
        login("admin", "123456");
        StockSortInfoActivity sort = start(StockSortInfoActivity.class, new Intent());
        cameraScan(sort, R.id.stockSort_fromCell_scanIv, "A0101");
        scan(sort, R.id.stockSort_barcode_et, "6901234567892");
        waitUntil(() -> text(sort, R.id.stockSort_goodName_tv).equals("可口可乐330ml"));
        type(sort, R.id.stockSort_num_Et, "10");
        click(sort, R.id.stockSort_saveBtn);
        waitToast("请输入目的货架");
        cameraScan(sort, R.id.stockSort_toCell_scanIv, "B0101");
        click(sort, R.id.stockSort_saveBtn);
        waitToast("保存成功");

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
        scan(io, R.id.inOut_barcode_et, "6901234567892");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("12"));
        click(io, R.id.inOut_saveBtn);
        waitToast("请输入合法的数字");
        type(io, R.id.inOut_num_Et, "6");
        click(io, R.id.inOut_saveBtn);
        waitUntil(() -> text(io, R.id.inOut_busiNo_et).equals("XK000101"));

        click(io, R.id.inOut_out_rb);
        cameraScan(io, R.id.inOut_barcode_scanIv, "6903456789012");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("24"));
        type(io, R.id.inOut_num_Et, "4");
        click(io, R.id.inOut_saveBtn);
        waitUntil(() -> text(io, R.id.inOut_goodName_tv).isEmpty());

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
    public void lossSheetFromTheListKeepsItsFreshKindAndOnlyAFilledOpenSheetIsAudited() {
        login("admin", "123456");
        ServiceCallBuildActivity build = start(ServiceCallBuildActivity.class, new Intent());
        pick(build, R.id.build_select_tv, 1);
        assertEquals("5000002", text(build, R.id.build_order_et));
        click(build, R.id.build_check_tv);
        press(dialog("是否审核单据？"), DialogInterface.BUTTON_POSITIVE);
        waitToast("单据审核失败:单据没有明细，不能审核");

        click(build, R.id.build_confirm_tv);
        ServiceCallBuildInfoActivity info = next(build, ServiceCallBuildInfoActivity.class);
        scan(info, R.id.build_barcodeEt, "6901234567892");
        waitUntil(() -> text(info, R.id.build_goodName).equals("可口可乐330ml"));
        pick(info, R.id.build_reasonCode_query, 0);
        pick(info, R.id.build_suggest_query, 0);
        type(info, R.id.build_qty, "2");
        click(info, R.id.build_saveBtn);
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
        type(build, R.id.build_order_et, "5000002");
        click(build, R.id.build_confirm_tv);
        waitToast("单据已审核");
    }

    @Test
    public void movesNeedAKnownCellAndStockAtTheSource() {
        login("admin", "123456");
        StockSortInfoActivity sort = start(StockSortInfoActivity.class, new Intent());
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
        click(io, R.id.inOut_out_rb);
        scan(io, R.id.inOut_barcode_et, "6902345678901");
        waitUntil(() -> text(io, R.id.inOut_storeQty_Tv).equals("0"));
        type(io, R.id.inOut_num_Et, "1");
        click(io, R.id.inOut_saveBtn);
        waitToast("小库库存不足");
        assertEquals("", text(io, R.id.inOut_busiNo_et));
    }
}
