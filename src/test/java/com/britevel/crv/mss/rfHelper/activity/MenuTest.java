package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.ShopSysActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MenuTest extends AppTest {

    private RFActivity mainMenu(String account, String pwd) {
        ShopSysActivity home = login(account, pwd);
        click(home, R.id.shop_rf_layout);
        return next(home, RFActivity.class);
    }

    private List<String> entries(CommonItemsActivity items) {
        ListView lv = items.findViewById(R.id.common_handle_listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add((String) lv.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void everySubMenuEntryOpensItsScreen() {
        RFActivity rf = mainMenu("admin", "123456");
        Map<Integer, String[]> pages = new LinkedHashMap<>();
        pages.put(R.id.main_stock_query_layout, new String[]{"StockQuery", "CurrStock", "CurrStockQuery"});
        pages.put(R.id.main_check_layout, new String[]{"CheckData", "ExtractCheck", "FreshCheck", "CheckLoop"});
        pages.put(R.id.main_gather_layout, new String[]{"DirectAcceptance", "DirectInspect", "AllotAcceptance", "DispatchAcceptance"});
        pages.put(R.id.main_layoutDesign_layout, new String[]{"DataMaintain", "LayoutReplenish", "LayoutOOSCollect", "LayoutCheckPrice", "LayoutScan", "LayoutScan", "LayoutScan"});
        pages.put(R.id.main_move_layout, new String[]{"StockSortInfo", "PlanMove", "InOutStockInfo", "AllStockMove"});
        pages.put(R.id.main_service_call_layout, new String[]{"ServiceCallOrder", "ReplenishApply", "ServiceCallBack", "ReturnGoodsApply",
                "ServiceCallScrap", "ServiceCallBuild", "FreshAllot", "ReducePriceApply"});
        pages.put(R.id.main_delivery_layout, new String[]{"DeliveryAllot", "DeliveryBackWork", "DeliveryReturn", "DeliveryAllopatry"});
        pages.put(R.id.main_shelf_layout, new String[]{"ShelfOn", "ShelfOff"});
        pages.put(R.id.main_rack_layout, new String[]{"RackRPP"});
        pages.put(R.id.lable_ll, new String[]{"NoOrigalLabel", null});
        pages.put(R.id.sortgoods_ll, new String[]{"SortGoodsTask", "PutawayTask", "SortGoodsQuery"});
        int[] direct = {R.id.main_goods_query_layout, R.id.main_freshWork_layout, R.id.storage_ll, R.id.guarantee_ll};
        String[] directScreens = {"GoodsQuery", "FreshCleanGoodInfo", "StorageManger", "Guarantee"};
        for (int i = 0; i < direct.length; i++) {
            click(rf, direct[i]);
            assertEquals("com.britevel.crv.mss.rfHelper.activity." + directScreens[i] + "Activity",
                    shadowOf(rf).getNextStartedActivity().getComponent().getClassName());
        }
        for (Map.Entry<Integer, String[]> page : pages.entrySet()) {
            click(rf, page.getKey());
            CommonItemsActivity items = next(rf, CommonItemsActivity.class);
            ListView lv = items.findViewById(R.id.common_handle_listView);
            String[] screens = page.getValue();
            assertEquals(screens.length, lv.getAdapter().getCount());
            for (int i = 0; i < screens.length; i++) {
                lv.performItemClick(null, i, i);
                Intent started = shadowOf(items).getNextStartedActivity();
                assertEquals(screens[i] == null ? null : "com.britevel.crv.mss.rfHelper.activity." + screens[i] + "Activity",
                        started == null ? null : started.getComponent().getClassName());
            }
        }
    }

    private CommonItemsActivity findItems(RFActivity rf, int id) {
        click(rf, id);
        return next(rf, CommonItemsActivity.class);
    }

    @Test
    public void aUserSeesOnlyTheEntriesItsFunCodesAllow() {
        RFActivity rf = mainMenu("clerk", "111111");
        assertEquals(View.VISIBLE, rf.findViewById(R.id.main_goods_query_layout).getVisibility());
        assertEquals(View.VISIBLE, rf.findViewById(R.id.main_stock_query_layout).getVisibility());
        assertEquals(View.GONE, rf.findViewById(R.id.main_check_layout).getVisibility());
        assertEquals(View.GONE, rf.findViewById(R.id.main_delivery_layout).getVisibility());
        CommonItemsActivity stock = findItems(rf, R.id.main_stock_query_layout);
        assertEquals(java.util.Arrays.asList("库存查询"), entries(stock));
        CommonItemsActivity check = findItems(rf, R.id.main_check_layout);
        assertEquals(java.util.Arrays.asList("循环盘点"), entries(check));
        click(rf, R.id.main_goods_query_layout);
        next(rf, GoodsQueryActivity.class);
    }
}
