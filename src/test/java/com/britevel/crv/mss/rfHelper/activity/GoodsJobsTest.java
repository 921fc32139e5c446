package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltavo.bluetooth.JaltavoService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 商品 jobs: goods query, price tag gathering and printing, labels for goods without their own
 * label, and licences.
 */
public class GoodsJobsTest extends AppTest {

    // ---- one test a job ----

    @Test
    public void goodsQueryShowsPriceStockAndSupplierOfEachScannedGoods() {
        login("admin", "123456");
        GoodsQueryActivity query = start(GoodsQueryActivity.class, new Intent());
        click(query, R.id.goods_print_btn);
        // Printing before any query is refused.
        waitToast("请先查询商品信息");
        scan(query, R.id.goods_query_scan_et, "6900000000000");
        waitToast("商品不存在");

        scan(query, R.id.goods_query_scan_et, "6901234567892");
        waitUntil(() -> "可口可乐330ml".equals(text(query, R.id.goods_query_name_tv)));
        assertEquals("100001", text(query, R.id.goods_query_goodId_tv));
        assertEquals("2.5", text(query, R.id.goods_query_sales_price_tv));
        assertEquals("120", text(query, R.id.goods_query_total_stock_tv));
        assertEquals("可口可乐装瓶厂", text(query, R.id.goods_query_supplier_tv));
        assertEquals("合同可退", text(query, R.id.goods_query_producing_retFlag_tv));
        assertEquals("配送", text(query, R.id.goods_query_producing_logistics_tv));
        assertEquals("A0101", text(query, R.id.goods_query_dwxx_tv));

        cameraScan(query, R.id.goods_query_scanCode_iv, "100002");
        waitUntil(() -> "康师傅红烧牛肉面".equals(text(query, R.id.goods_query_name_tv)));
        // A query by goods id fills the scan field with the goods' barcode.
        assertEquals("6902345678901", text(query, R.id.goods_query_scan_et));
        assertEquals("3", text(query, R.id.goods_query_sales_price_tv));
        assertEquals("60", text(query, R.id.goods_query_total_stock_tv));
        assertEquals("康师傅食品", text(query, R.id.goods_query_supplier_tv));
        assertEquals("V002", text(query, R.id.goods_query_supplier_code_tv));
        assertEquals("采购续订", text(query, R.id.goods_query_producing_continuePurflag_tv));
        assertEquals("直送", text(query, R.id.goods_query_producing_logistics_tv));

        // the network drops on a repeated query: the blanked goods are no longer queried
        server.stop();
        click(query, R.id.goods_query_scan_iv);
        // With the server down no toast is awaited; the closing loading dialog marks the end of
        // the attempt.
        waitUntil(() -> !query.loadingDialog.isShowing());
        // The failed query blanks the goods shown before it.
        assertEquals("", text(query, R.id.goods_query_goodId_tv));
        click(query, R.id.goods_gather_btn);
        waitToast("请先查询商品信息");
    }

    @Test
    public void goodsGatherTakesBluetoothScansAndAddsToAnEarlierCollection() {
        login("admin", "123456");
        useBluetoothScanner();
        GoodsQueryActivity query = start(GoodsQueryActivity.class, new Intent());
        scan(query, R.id.goods_query_scan_et, "6902345678901");
        waitUntil(() -> "康师傅红烧牛肉面".equals(text(query, R.id.goods_query_name_tv)));
        click(query, R.id.goods_gather_btn);
        GoodsGatherActivity gather = next(query, GoodsGatherActivity.class);
        // The gather screen starts the Jaltavo service; create it and deliver its start command so
        // it connects and the screen reports 设备连接成功.
        answerScannerService();
        waitToast("设备连接成功");

        // Code 09 is unknown.
        btScan("09");
        waitToast("代码不存在");
        btScan("02");
        waitUntil(() -> "促销价签".equals(text(gather, R.id.goods_gather_means_tv)));
        waitToast("代码校验成功");
        click(gather, R.id.goods_gather_save_btn);
        waitToast("请输入合法的数字");
        type(gather, R.id.goods_gather_print_number_et, "3");
        click(gather, R.id.goods_gather_save_btn);
        waitToast("提交申请成功");
        // A successful submit closes the gather screen.
        assertTrue(gather.isFinishing());

        // 再次采集同一代码：提示已采集的张数，确定后累加
        click(query, R.id.goods_gather_btn);
        GoodsGatherActivity again = next(query, GoodsGatherActivity.class);
        scan(again, R.id.goods_gather_code_et, "02");
        waitUntil(() -> "促销价签".equals(text(again, R.id.goods_gather_means_tv)));
        type(again, R.id.goods_gather_print_number_et, "2");
        click(again, R.id.goods_gather_save_btn);
        AlertDialog dialog = waitDialog();
        // A second gather of the same code names the count gathered earlier and asks first.
        assertEquals("该商品已采集促销价签3张，是否继续提交？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(again::isFinishing);
        // 3 + 2 = 5: confirming adds to the earlier count.
        assertEquals(5, collected("100002", "02"));
    }

    @Test
    public void goodsQueryPrintPrintsOnTheChosenPrinterAndOffersItNextTime() {
        login("admin", "123456");
        GoodsQueryActivity query = start(GoodsQueryActivity.class, new Intent());
        scan(query, R.id.goods_query_scan_et, "6901234567892");
        waitUntil(() -> "100001".equals(text(query, R.id.goods_query_goodId_tv)));
        click(query, R.id.goods_print_btn);
        GoodsQueryPrintActivity print = next(query, GoodsQueryPrintActivity.class);
        Spinner printers = print.findViewById(R.id.goodsQuery_print_printSp);
        // The two printers come from the server, so wait for them.
        waitUntil(() -> printers.getCount() == 2);

        scan(print, R.id.goodsQuery_print_templetEt, "T09");
        waitToast("换个价签代码试试");
        scan(print, R.id.goodsQuery_print_templetEt, "T02");
        scan(print, R.id.goodsQuery_print_printEt, "P02");
        // Scanning a template code selects its "id,name" item.
        assertEquals("T02,促销价签模板", ((Spinner) print.findViewById(R.id.goodsQuery_print_templetSp)).getSelectedItem());
        click(print, R.id.goodsQuery_print_saveTv);
        // No count typed.
        waitToast("打印数量不正确");
        type(print, R.id.goodsQuery_print_numEt, "5");
        click(print, R.id.goodsQuery_print_saveTv);
        waitToast("保存成功");
        assertTrue(print.isFinishing());

        cameraScan(query, R.id.goods_query_scanCode_iv, "6903456789012");
        waitUntil(() -> "100003".equals(text(query, R.id.goods_query_goodId_tv)));
        click(query, R.id.goods_print_btn);
        GoodsQueryPrintActivity second = next(query, GoodsQueryPrintActivity.class);
        Spinner printers2 = second.findViewById(R.id.goodsQuery_print_printSp);
        waitUntil(() -> printers2.getCount() == 2);
        // Idle so the printer chosen last time is selected after the list fills.
        idle();
        // Printer items read "id,host,port"; P02 from the first print is offered again.
        assertEquals("P02,127.0.0.1,9101", printers2.getSelectedItem());
        type(second, R.id.goodsQuery_print_numEt, "1");
        ShadowToast.reset();
        click(second, R.id.goodsQuery_print_saveTv);
        waitToast("保存成功");

        JsonArray jobs = server.list("goodsJobs_priceTagPrints");
        assertEquals(2, jobs.size());
        assertEquals("{\"goodsId\":\"100001\",\"templetId\":\"T02\",\"printerId\":\"P02\",\"printNumber\":5}", jobs.get(0).toString());
        // Only the printer is remembered: the second print uses T01, not the T02 chosen before.
        assertEquals("{\"goodsId\":\"100003\",\"templetId\":\"T01\",\"printerId\":\"P02\",\"printNumber\":1}", jobs.get(1).toString());
    }

    @Test
    public void noOrigalLabelPrintsTheLabelsAndTheNextQueryShowsTheSealingDate() {
        login("admin", "123456");
        NoOrigalLabelActivity label = start(NoOrigalLabelActivity.class, new Intent());
        scan(label, R.id.goods_query_scan_et, "2000010000006");
        waitUntil(() -> "精品五花肉".equals(text(label, R.id.goods_query_name_tv)));
        assertEquals("W05", text(label, R.id.goods_stock_sheft_tv));
        assertEquals("F01", text(label, R.id.goods_sheft_tv));
        assertEquals("3", text(label, R.id.goods_expiration_date_tv));
        // Before any label is printed, the sealing date comes from the server's goods data.
        assertEquals("20261208", text(label, R.id.sealingdate_tv));
        type(label, R.id.count_et, "2");
        click(label, R.id.goods_print_btn);
        waitToast("请先选择生产日期");
        type(label, R.id.productdate_tv, day(0));
        // Shelf life is 3 days, so a production date of today gives an end date of today + 3 and 3
        // days left.
        assertEquals(day(3), text(label, R.id.enddate_tv));
        assertEquals("3", text(label, R.id.residuedays_tv));
        click(label, R.id.goods_print_btn);
        NoOrigalLabelPrintActivity print = next(label, NoOrigalLabelPrintActivity.class);
        waitUntil(() -> "T09".equals(text(print, R.id.goodsQuery_print_templettv)));
        ((Spinner) print.findViewById(R.id.goodsQuery_print_printSp)).setSelection(1);
        idle();
        // Printer item 1 is P02.
        assertEquals("P02", text(print, R.id.goodsQuery_printtv));
        type(print, R.id.goodsQuery_print_numEt, "2");
        click(print, R.id.goodsQuery_print_saveTv);
        waitToast("打印成功");
        assertTrue(print.isFinishing());

        cameraScan(label, R.id.goods_query_scanCode_iv, "2000020000005");
        waitUntil(() -> "红富士苹果".equals(text(label, R.id.goods_query_name_tv)));
        // For these goods the end date is typed directly; 10 days ahead leaves 10 days.
        type(label, R.id.enddate_tv, day(10));
        assertEquals("10", text(label, R.id.residuedays_tv));
        type(label, R.id.count_et, "5");
        click(label, R.id.goods_print_btn);
        NoOrigalLabelPrintActivity second = next(label, NoOrigalLabelPrintActivity.class);
        Spinner printers = second.findViewById(R.id.goodsQuery_print_printSp);
        // On this screen printer items read "id|host:port", and P02 from the first print is
        // preselected.
        waitUntil(() -> "P02|127.0.0.1:9101".equals(printers.getSelectedItem()));
        ShadowToast.reset();
        click(second, R.id.goodsQuery_print_saveTv);
        waitToast("打印成功");

        scan(label, R.id.goods_query_scan_et, "2000010000006");
        waitUntil(() -> "精品五花肉".equals(text(label, R.id.goods_query_name_tv)));
        // After printing, the sealing date shows the production date printed with, today.
        assertEquals(day(0), text(label, R.id.sealingdate_tv));
        // Item 1 is the second print, the apples.
        JsonObject last = server.list("goodsJobs_tagPrints").get(1).getAsJsonObject();
        assertEquals("200002", last.get("goodsId").getAsString());
        assertEquals("P02", last.get("printerId").getAsString());
        assertEquals(day(10), last.get("endDay").getAsString());
        assertEquals("5", last.get("qty").getAsString());
    }

    @Test
    public void certifOfQueriedGoodsShowsItsLicencesAndTheBatchReport() {
        login("admin", "123456");
        GoodsQueryActivity query = start(GoodsQueryActivity.class);
        scan(query, R.id.goods_query_scan_et, "100001");
        waitUntil(() -> "可口可乐330ml".equals(text(query, R.id.goods_query_name_tv)));
        click(query, R.id.goods_certif_btn);
        CertifActivity certif = next(query, CertifActivity.class);
        // The licence screen gets the barcode and vendor of goods that were queried by id.
        assertEquals("6901234567892", text(certif, R.id.certif_barcode));
        assertEquals("V001", text(certif, R.id.certif_vendorCode));

        type(certif, R.id.certif_productDateEt, "20261201");
        click(certif, R.id.certif_confirm);
        // The end date is required as well.
        waitToast("请输入到期日期");
        type(certif, R.id.certif_inureDateEt, "20271201");
        click(certif, R.id.certif_confirm);

        CertifInfoActivity info = next(certif, CertifInfoActivity.class);
        // Three licences, shown one per page with the counter "page/total".
        waitUntil(() -> "1/3".equals(text(info, R.id.certif_countNum)));
        assertEquals("营业执照", text(info, R.id.certif_certifName));
        click(info, R.id.certif_lastPage);
        assertEquals("JY20261201-01", text(info, R.id.certif_certifCode));
        click(info, R.id.certif_nextPage);
        // Next page on the last page is refused.
        waitToast("已经是最后一页");
    }

    // ---- rules and branches the jobs rest on ----

    @Test
    public void certifPagesBackToTheFirstAndGoodsWithoutCertificatesGoBack() {
        login("admin", "123456");
        CertifActivity certif = start(CertifActivity.class, new Intent().putExtra("goodName", "可口可乐330ml")
                .putExtra("barcode", "6901234567892").putExtra("vendorId", "V001"));
        type(certif, R.id.certif_productDateEt, "20260101");
        type(certif, R.id.certif_inureDateEt, "20270101");
        click(certif, R.id.certif_confirm);
        CertifInfoActivity info = next(certif, CertifInfoActivity.class);
        waitUntil(() -> "1/3".equals(text(info, R.id.certif_countNum)));
        click(info, R.id.certif_prePage);
        // Previous page on the first page is refused.
        waitToast("已经是第一页");
        click(info, R.id.certif_lastPage);
        assertEquals("JY20260101-01", text(info, R.id.certif_certifCode));
        click(info, R.id.certif_prePage);
        assertEquals("2/3", text(info, R.id.certif_countNum));
        assertEquals("食品生产许可证", text(info, R.id.certif_certifName));
        click(info, R.id.certif_firstPage);
        assertEquals("1/3", text(info, R.id.certif_countNum));
        assertEquals("营业执照", text(info, R.id.certif_certifName));

        CertifActivity water = start(CertifActivity.class, new Intent().putExtra("goodName", "农夫山泉550ml")
                .putExtra("barcode", "6903456789012").putExtra("vendorId", "V003"));
        type(water, R.id.certif_productDateEt, "20261201");
        type(water, R.id.certif_inureDateEt, "20281201");
        click(water, R.id.certif_confirm);
        CertifInfoActivity none = next(water, CertifInfoActivity.class);
        waitToast("查询不到相关证照");
        // Goods without licences show a toast and leave the info screen.
        assertTrue(none.isFinishing());
    }

    @Test
    public void noOrigalLabelNeedsAQueryAndDatesNotPast() {
        login("admin", "123456");
        NoOrigalLabelActivity label = start(NoOrigalLabelActivity.class, new Intent());
        scan(label, R.id.goods_query_scan_et, "2000020000005");
        waitUntil(() -> "红富士苹果".equals(text(label, R.id.goods_query_name_tv)));
        click(label, R.id.goods_print_btn);
        // These goods ask for an end date, not a production date.
        waitToast("请先选择到期日期");
        type(label, R.id.enddate_tv, day(-1));
        // An end date in the past is refused and leaves days left blank.
        waitToast("到期日期不能小于当前日期");
        assertEquals("", text(label, R.id.residuedays_tv));
        type(label, R.id.enddate_tv, day(0));
        // Today is allowed, with 0 days left.
        assertEquals("0", text(label, R.id.residuedays_tv));
        click(label, R.id.goods_print_btn);
        waitToast("请先输入数量");

        // 查询失败后（商品信息已清空）不能去打印
        scan(label, R.id.goods_query_scan_et, "6900000000000");
        waitToast("商品不存在");
        assertEquals("", text(label, R.id.goods_query_goodId_tv));
        type(label, R.id.enddate_tv, day(5));
        type(label, R.id.count_et, "1");
        click(label, R.id.goods_print_btn);
        // The failed query cleared the goods, so printing is refused even with dates and a count.
        waitToast("请先查询商品信息");
    }

    @Test
    public void goodsGatherRefusesClearedGoodsChecksTheCodeAndACancelledRepeatAddsNothing() {
        login("admin", "123456");
        GoodsQueryActivity query = start(GoodsQueryActivity.class, new Intent());
        scan(query, R.id.goods_query_scan_et, "2000010000006");
        waitUntil(() -> "已清理".equals(text(query, R.id.goods_query_producing_status_tv)));
        click(query, R.id.goods_gather_btn);
        // Goods with status 已清理 cannot be gathered.
        waitToast("已清理的商品不能采集");
        scan(query, R.id.goods_query_scan_et, "6901234567892");
        waitUntil(() -> "正常".equals(text(query, R.id.goods_query_producing_status_tv)));
        click(query, R.id.goods_gather_btn);
        GoodsGatherActivity gather = next(query, GoodsGatherActivity.class);
        type(gather, R.id.goods_gather_print_number_et, "4");
        click(gather, R.id.goods_gather_save_btn);
        // The count alone is not enough; a code is required.
        waitToast("请输入代码");
        type(gather, R.id.goods_gather_code_et, "01");
        click(gather, R.id.goods_gather_save_btn);
        waitUntil(gather::isFinishing);
        assertEquals(4, collected("100001", "01"));

        click(query, R.id.goods_gather_btn);
        GoodsGatherActivity again = next(query, GoodsGatherActivity.class);
        type(again, R.id.goods_gather_code_et, "01");
        type(again, R.id.goods_gather_print_number_et, "6");
        click(again, R.id.goods_gather_save_btn);
        AlertDialog dialog = waitDialog();
        assertEquals("该商品已采集常规价签4张，是否继续提交？", shadowOf(dialog).getMessage().toString());
        // No leaves the screen open and sends nothing, so the count stays at 4.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(again.isFinishing());
        assertEquals(4, collected("100001", "01"));
        // 另一代码是新的采集，不用确认
        type(again, R.id.goods_gather_code_et, "03");
        // The 6 typed before is still in the field and is saved for the new code.
        click(again, R.id.goods_gather_save_btn);
        waitUntil(again::isFinishing);
        assertEquals(6, collected("100001", "03"));
    }

    // ---- helpers ----

    /** Bluetooth scanner on in the settings, a scanner paired before (as the device chooser saves it). */
    private void useBluetoothScanner() {
        SystemSetActivity set = start(SystemSetActivity.class);
        ((CheckBox) set.findViewById(R.id.system_set_useBt_cb)).setChecked(true);
        click(set, R.id.system_set_save_btn);
        // Saved as name, a newline, then address; answerScannerService expects this address.
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "paired_device_key", "JT-Scanner\n00:11:22:33:44:55");
    }

    /** The Jaltavo service that JaltavoBt started answers the connect request. */
    private static void answerScannerService() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("00:11:22:33:44:55", service.getStringExtra("extra_device_address"));
        // Flags 0, start id 1.
        Robolectric.buildService(JaltavoService.class, service).create().startCommand(0, 1);
        idle();
    }

    private static AlertDialog waitDialog() {
        // The question shows only after the server returns the earlier count.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private int collected(String goodsId, String code) {
        // Returns num of the first record for this goods and code, or 0 when there is none.
        for (int i = 0; i < server.list("goodsJobs_collects").size(); i++) {
            JsonObject c = server.list("goodsJobs_collects").get(i).getAsJsonObject();
            if (c.get("goodsId").getAsString().equals(goodsId) && c.get("code").getAsString().equals(code)) {
                return c.get("num").getAsInt();
            }
        }
        return 0;
    }

    /** Today plus days, yyyyMMdd. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the month and year; a negative value goes back, as day(-1)
        // gives yesterday.
        c.add(Calendar.DAY_OF_MONTH, days);
        // Device default time zone and locale, the same clock the screens compare dates with.
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }
}
