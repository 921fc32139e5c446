/*
 * Builds a menu of operations for one category page, filtered by the user's permissions, and opens
 * the screen for the chosen operation. The caller picks the category through the "pageName" extra.
 * initView checks that extra and the auth code list held in RFApplication. initData then turns the
 * category and the codes into a list of label strings, and initListener maps a tapped label back
 * to a target activity. The label text is the only link between these two steps, so each label
 * added in initData must exactly match a case string in the click switch.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.adapter.CommonStrListAdapter;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用操作选择列表
 */

public class CommonItemsActivity extends BaseActivity {

    /**
     * Category chosen by the caller: it is shown as the title text and used as the switch key in
     * initData.
     */
    private String pageName;
    private ListView listView;
    /**
     * list is a private copy of the user's auth codes; itemList holds the menu labels in display
     * order and is read by index when an entry is tapped.
     */
    private List<String> list, itemList;
    private CommonStrListAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.common_handle_list_layout);
        initTitleBar("rf");
        // Without a category there is nothing to build, so the screen closes at once.
        if (!getIntent().hasExtra("pageName")) {
            finish();
            return;
        }
        // With no auth codes the method stops after the toast, so initData and initListener are
        // skipped. The screen stays open with the layout but no entries and no click handling.
        if (RFApplication.userAuthCodeList == null || RFApplication.userAuthCodeList.size() == 0) {
            ToastUtils.show("权限信息丢失，建议重新登录");
            return;
        } else {
            pageName = getIntent().getStringExtra("pageName");
            setMidTxt(pageName);
            // The right-hand title button is hidden on this screen.
            titleRBtn.setVisibility(View.GONE);
        }
        // initData must run first, because it looks up listView and initListener then attaches the
        // click handler to it.
        initData();
        initListener();
    }

    /**
     * Each case adds a label only when its code is in the copied auth list, and some labels are
     * added with no check at all. For example, page "盘点" with codes ["51","107"] gives
     * ["盘点数据录入","生鲜盘点","循环盘点"], and "抽盘" is left out because "52" is absent. A pageName that
     * matches no case leaves itemList empty and shows a blank list.
     */
    private void initData() {
        list = new ArrayList<>();
        // The auth codes are compared as strings, so "14" matches only an entry that is exactly
        // "14".
        list.addAll(RFApplication.userAuthCodeList);
        itemList = new ArrayList<>();

        switch (pageName) {
            case "库存":
                if (list.contains("14")) {
                    itemList.add("库存查询");
                }
                if (list.contains("18")) {
                    itemList.add("实时销售库存");
                }
                if (list.contains("101")) {
                    itemList.add("实时库存查询");
                }
                break;
            case "盘点":
                if (list.contains("51")) {
                    itemList.add("盘点数据录入");
                }
                if (list.contains("52")) {
                    itemList.add("抽盘");
                }
                if (list.contains("107")) {
                    itemList.add("生鲜盘点");
                }
                // Added no matter which auth codes the user has, so everyone who opens this page
                // sees it.
                itemList.add("循环盘点");
                break;
            case "收货":
                if (list.contains("1")) {
                    itemList.add("直送验收");
                }
                if (list.contains("17")) {
                    itemList.add("验收抽查");
                }
                if (list.contains("2")) {
                    itemList.add("调拨验收");
                }
                if (list.contains("3")) {
                    itemList.add("配送验收");
                }
                break;
            case "排面":
                if (list.contains("123")) {
                    itemList.add("排面资料维护");
                }
                if (list.contains("7")) {
                    itemList.add("排面补货");
                }
                if (list.contains("100")) {
                    itemList.add("排面缺货采集");
                }
                if (list.contains("105")) {
                    itemList.add("价格检查");
                }
                // These three scan entries need no auth code and all open the same screen. The
                // click handler tells them apart by the flag extra.
                itemList.add("空缺一次扫描");
                itemList.add("空缺二次扫描");
                itemList.add("低库存扫描");
                break;
            case "移库":
                if (list.contains("42")) {
                    itemList.add("库内整理");
                }
                if (list.contains("43")) {
                    itemList.add("计划移库");
                }
                if (list.contains("44")) {
                    itemList.add("出入小库");
                }
                if (list.contains("45")) {
                    itemList.add("整货位移库");
                }
                break;
            case "业务调用":
                // One code can unlock several entries: "20" adds two labels here, and "22" below
                // adds four.
                if (list.contains("20")) {
                    itemList.add("订货申请");
                    itemList.add("新建补货申请单");
                }
                if (list.contains("21")) {
                    itemList.add("退货申请");
                    itemList.add("新建退货申请单");
                }
                if (list.contains("22")) {
                    itemList.add("报损申请");
                    itemList.add("新建报损申请单");
                    itemList.add("生鲜调拨");
                    itemList.add("新建削价申请单");
                }
                break;
            case "出货":
                if (list.contains("8")) {
                    itemList.add("调拨出货");
                }
                if (list.contains("9")) {
                    itemList.add("本地退货作业");
                }
                if (list.contains("10")) {
                    itemList.add("返配作业");
                }
                // Shown to every user of this page, after whichever of the three checked entries
                // apply.
                itemList.add("异地退货");
                break;
            case "上/下架":
                if (list.contains("4")) {
                    itemList.add("上架作业");
                }
                if (list.contains("5")) {
                    itemList.add("下架作业");
                }
                break;
            // The last three pages check no auth code, so their entries are fixed.
            case "货架作业":
                itemList.add("RPP");
                break;
            case "标签":
                itemList.add("非原包装标签");
                itemList.add("日期标签");
                break;
            case "分货":
                itemList.add("分货作业");
                itemList.add("分货上架作业");
                itemList.add("分货查询");
                break;
        }
        // The list view is looked up only here, so it stays null when initView returns early.
        listView = $(R.id.common_handle_listView);
        // The adapter receives itemList itself, so a tapped position is also a valid index into
        // itemList.
        adapter = new CommonStrListAdapter(mContext, itemList);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the label text at the tapped position, not on the position itself.
                // Entries can be reordered in initData freely, but a label with no matching case
                // here does nothing when tapped.
                switch (itemList.get(position)) {
                    // 库存
                    case "库存查询":
                        toIntent(StockQueryActivity.class);
                        break;
                    case "实时销售库存":
                        toIntent(CurrStockActivity.class);
                        break;
                    case "实时库存查询":
                        toIntent(CurrStockQueryActivity.class);
                        break;
                    // 盘点
                    case "盘点数据录入":
                        toIntent(CheckDataActivity.class);
                        break;
                    case "抽盘":
                        toIntent(ExtractCheckActivity.class);
                        break;
                    case "生鲜盘点":
                        toIntent(FreshCheckActivity.class);
                        break;
                    case "循环盘点":
                        toIntent(CheckLoopActivity.class);
                        break;
                    // 收货
                    case "直送验收":
                        toIntent(DirectAcceptanceActivity.class);
                        break;
                    case "验收抽查":
                        toIntent(DirectInspectActivity.class);
                        break;
                    case "调拨验收":
                        toIntent(AllotAcceptanceActivity.class);
                        break;
                    case "配送验收":
                        toIntent(DispatchAcceptanceActivity.class);
                        break;
                    // 排面
                    case "排面资料维护":
                        toIntent(DataMaintainActivity.class);
                        break;
                    case "排面补货":
                        toIntent(LayoutReplenishActivity.class);
                        break;
                    case "排面缺货采集":
                        toIntent(LayoutOOSCollectActivity.class);
                        break;
                    case "价格检查":
                        toIntent(LayoutCheckPriceActivity.class);
                        break;
                    case "空缺一次扫描":
                        // The flag values "0", "1" and "2" are passed as strings and are the only
                        // thing that separates the three scan entries.
                        startActivity(new Intent(mContext, LayoutScanActivity.class).putExtra("flag", "0"));
                        break;
                    case "空缺二次扫描":
                        startActivity(new Intent(mContext, LayoutScanActivity.class).putExtra("flag", "1"));
                        break;
                    case "低库存扫描":
                        startActivity(new Intent(mContext, LayoutScanActivity.class).putExtra("flag", "2"));
                        break;
                    // 移库
                    case "库内整理":
                        toIntent(StockSortInfoActivity.class);
                        break;
                    case "计划移库":
                        toIntent(PlanMoveActivity.class);
                        break;
                    case "出入小库":
                        toIntent(InOutStockInfoActivity.class);
                        break;
                    case "整货位移库":
                        toIntent(AllStockMoveActivity.class);
                        break;
                    // 业务调用
                    case "新建削价申请单":
                        toIntent(ReducePriceApplyActivity.class);
                        break;
                    case "订货申请":
                        toIntent(ServiceCallOrderActivity.class);
                        break;
                    case "退货申请":
                        toIntent(ServiceCallBackActivity.class);
                        break;
                    case "新建退货申请单":
                        toIntent(ReturnGoodsApplyActivity.class);
                        break;
                    case "报损申请":
                        toIntent(ServiceCallScrapActivity.class);
                        break;
                    case "新建报损申请单":
                        toIntent(ServiceCallBuildActivity.class);
                        break;
                    case "新建补货申请单":
                        toIntent(ReplenishApplyActivity.class);
                        break;
                    // The cases from here on handle the labels of the shipping, shelving, rack,
                    // label and sorting pages.
                    case "调拨出货":
                        toIntent(DeliveryAllotActivity.class);
                        break;
                    case "本地退货作业":
                        toIntent(DeliveryBackWorkActivity.class);
                        break;
                    case "返配作业":
                        toIntent(DeliveryReturnActivity.class);
                        break;
                    case "异地退货":
                        toIntent(DeliveryAllopatryActivity.class);
                        break;
                    case "上架作业":
                        toIntent(ShelfOnActivity.class);
                        break;
                    case "下架作业":
                        toIntent(ShelfOffActivity.class);
                        break;
                    case "RPP":
                        toIntent(RackRPPActivity.class);
                        break;
                    case "非原包装标签":
                        toIntent(NoOrigalLabelActivity.class);
                        break;
                    case "分货作业":
                        toIntent(SortGoodsTaskActivity.class);
                        break;
                    case "分货上架作业":
                        toIntent(PutawayTaskActivity.class);
                        break;
                    case "分货查询":
                        toIntent(SortGoodsQueryActivity.class);
                        break;
                    case "生鲜调拨":
                        toIntent(FreshAllotActivity.class);
                        break;
                }
            }
        });
    }
}
