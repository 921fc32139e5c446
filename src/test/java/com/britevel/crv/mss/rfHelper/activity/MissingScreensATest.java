package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.RishGoodsBean;

import org.junit.Test;

public class MissingScreensATest extends AppTest {

    @Test
    public void certifOfQueriedGoodsShowsItsLicencesAndTheBatchReport() {
        login("admin", "123456");
        GoodsQueryActivity query = start(GoodsQueryActivity.class);
        scan(query, R.id.goods_query_scan_et, "100001");
        waitUntil(() -> "可口可乐330ml".equals(text(query, R.id.goods_query_name_tv)));
        click(query, R.id.goods_certif_btn);
        CertifActivity certif = next(query, CertifActivity.class);
        assertEquals("6901234567892", text(certif, R.id.certif_barcode));
        assertEquals("V001", text(certif, R.id.certif_vendorCode));

        type(certif, R.id.certif_productDateEt, "20261201");
        click(certif, R.id.certif_confirm);
        waitToast("请输入到期日期");
        type(certif, R.id.certif_inureDateEt, "20271201");
        click(certif, R.id.certif_confirm);

        CertifInfoActivity info = next(certif, CertifInfoActivity.class);
        waitUntil(() -> "1/3".equals(text(info, R.id.certif_countNum)));
        assertEquals("营业执照", text(info, R.id.certif_certifName));
        click(info, R.id.certif_lastPage);
        assertEquals("JY20261201-01", text(info, R.id.certif_certifCode));
        click(info, R.id.certif_nextPage);
        waitToast("已经是最后一页");
    }

    @Test
    public void sortGoodsQueryFindsGoodsByScannerAndCamera() {
        login("admin", "123456");
        SortGoodsQueryActivity sort = start(SortGoodsQueryActivity.class, new Intent());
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

    @Test
    public void riskGoodsAuditTakesAReasonThenOpensTheGoodsAcceptance() {
        login("admin", "123456");
        RiskGoodsAuditActivity risk = start(RiskGoodsAuditActivity.class, new Intent().putExtra("sheetid", "ZS0001"));
        waitUntil(() -> "2".equals(text(risk, R.id.risk_totalsTv)));
        ListView goods = risk.findViewById(R.id.risk_listView);
        shadowOf(goods).populateItems();
        goods.getChildAt(0).findViewById(R.id.item_rish_info_tv).performClick();
        waitToast("请先选择原因码");

        goods.getChildAt(0).findViewById(R.id.item_rish_reason_tv).performClick();
        waitUntil(() -> shadowOf(risk).peekNextStartedActivity() != null && shadowOf(risk).peekNextStartedActivity().getComponent() != null);
        Intent request = shadowOf(risk).peekNextStartedActivity();
        CommonStrListActivity reasons = next(risk, CommonStrListActivity.class);
        ListView reasonList = reasons.findViewById(R.id.listView);
        assertEquals(2, reasonList.getCount());
        shadowOf(reasonList).performItemClick(1);
        assertTrue(reasons.isFinishing());
        shadowOf(risk).receiveResult(request, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());

        shadowOf(goods).populateItems();
        goods.getChildAt(0).findViewById(R.id.item_rish_info_tv).performClick();
        Intent accept = shadowOf(risk).getNextStartedActivity();
        assertEquals(DirectAcceptanceInfoActivity.class.getName(), accept.getComponent().getClassName());
        assertEquals("ZS0001", accept.getStringExtra("busiNum"));
        RishGoodsBean bean = (RishGoodsBean) accept.getSerializableExtra("rishGoodsBean");
        assertEquals("6902345678901", bean.barcode);
        assertEquals("02", bean.reasonCode);
    }

    @Test
    public void dispatchOptionOpensEachContainerAndACheckedOneIsRefused() {
        login("admin", "123456");
        DispatchAcceptanceOptionActivity option = start(DispatchAcceptanceOptionActivity.class,
                new Intent().putExtra("busiNum", "PS0001"));
        click(option, R.id.option_confirmTv);
        waitToast("请输入容器号");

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

        cameraScan(option, R.id.option_scanIv, "RQ001");
        click(option, R.id.option_confirmTv);
        DispatchContainerCheckActivity again = next(option, DispatchContainerCheckActivity.class);
        waitToast("该容器已被验收确认,不能再验收");
        assertTrue(again.isFinishing());
    }
}
