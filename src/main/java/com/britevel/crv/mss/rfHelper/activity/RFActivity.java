/*
 * Main menu of the RF helper: shows the logged-in username and reveals menu entries according to
 * the permission codes held in RFApplication.userAuthCodeList. initData runs once from initView
 * and only switches entries to visible; it never hides any. onClick, bound by ButterKnife to all
 * entry views, opens either a dedicated activity or the shared CommonItemsActivity with a
 * page-name label chosen by the clicked entry.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

public class RFActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_main_layout);
        // Binding has to happen here because the click handling relies on the OnClick annotation
        // rather than listeners set by hand.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt(R.string.rfHelper_title);
        initData();
    }

    private void initData() {
        ((TextView) $(R.id.main_userNameTv)).setText(SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        // A null or empty code list only shows a toast; none of the entries below, including the
        // rack entry, is made visible.
        if (RFApplication.userAuthCodeList != null && RFApplication.userAuthCodeList.size() > 0) {
            // Codes are compared as strings and must match exactly; "13" shows the goods query
            // entry.
            if (RFApplication.userAuthCodeList.contains("13")) {//商品查询
                $(R.id.main_goods_query_layout).setVisibility(View.VISIBLE);
            }
            if (RFApplication.userAuthCodeList.contains("14")
                    || RFApplication.userAuthCodeList.contains("18")
                    || RFApplication.userAuthCodeList.contains("101")) {//库存
                $(R.id.main_stock_query_layout).setVisibility(View.VISIBLE);
            }
            // Code "107" appears both here and in the fresh-work check below, so that one code
            // reveals two entries.
            if (RFApplication.userAuthCodeList.contains("51")
                    || RFApplication.userAuthCodeList.contains("52")
                    || RFApplication.userAuthCodeList.contains("107")) {//盘点
                $(R.id.main_check_layout).setVisibility(View.VISIBLE);
            }
            if (RFApplication.userAuthCodeList.contains("1")
                    || RFApplication.userAuthCodeList.contains("17")
                    || RFApplication.userAuthCodeList.contains("2")
                    || RFApplication.userAuthCodeList.contains("3")) {//收货
                $(R.id.main_gather_layout).setVisibility(View.VISIBLE);
            }
            if (RFApplication.userAuthCodeList.contains("123")
                    || RFApplication.userAuthCodeList.contains("7")
                    || RFApplication.userAuthCodeList.contains("100")
                    || RFApplication.userAuthCodeList.contains("105")) {//排面整合
                $(R.id.main_layoutDesign_layout).setVisibility(View.VISIBLE);
            }
            if (RFApplication.userAuthCodeList.contains("42")
                    || RFApplication.userAuthCodeList.contains("43")
                    || RFApplication.userAuthCodeList.contains("44")
                    || RFApplication.userAuthCodeList.contains("45")) {//移库
                $(R.id.main_move_layout).setVisibility(View.VISIBLE);
            }
            if (RFApplication.userAuthCodeList.contains("20")
                    || RFApplication.userAuthCodeList.contains("21")
                    || RFApplication.userAuthCodeList.contains("22")) {
                $(R.id.main_service_call_layout).setVisibility(View.VISIBLE);
            }
            if (RFApplication.userAuthCodeList.contains("8")
                    || RFApplication.userAuthCodeList.contains("9")
                    || RFApplication.userAuthCodeList.contains("10")) {
                $(R.id.main_delivery_layout).setVisibility(View.VISIBLE);
            }
            // Example: a list of just "107" makes the stock-check and fresh-work entries visible,
            // plus the rack entry.
            if (RFApplication.userAuthCodeList.contains("107")) {
                $(R.id.main_freshWork_layout).setVisibility(View.VISIBLE);
            }
            if (RFApplication.userAuthCodeList.contains("4")
                    || RFApplication.userAuthCodeList.contains("5")) {
                $(R.id.main_shelf_layout).setVisibility(View.VISIBLE);
            }
            // Shown to every user holding at least one code, whichever codes they are.
            $(R.id.main_rack_layout).setVisibility(View.VISIBLE);//货架作业
        } else {
            ToastUtils.show("暂无权限信息！");
        }
    }

    /**
     * The storage, label, sort goods and guarantee entries are bound here, but initData never
     * changes their visibility, so it stays as the layout sets it.
     */
    @OnClick({R.id.storage_ll, R.id.main_goods_query_layout, R.id.main_stock_query_layout, R.id.main_check_layout,
            R.id.main_gather_layout, R.id.main_layoutDesign_layout, R.id.main_move_layout, R.id.main_rack_layout,
            R.id.main_service_call_layout, R.id.main_delivery_layout, R.id.main_shelf_layout, R.id.main_freshWork_layout,
            R.id.lable_ll, R.id.sortgoods_ll, R.id.guarantee_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_goods_query_layout://商品查询
                // Uses the class overload of toIntent, which goes to a dedicated screen instead of
                // CommonItemsActivity.
                toIntent(GoodsQueryActivity.class);
                break;
            case R.id.main_stock_query_layout://库存
                // For these cases the pageName label passed on is the only thing that differs;
                // changing a label changes what CommonItemsActivity receives.
                toIntent("库存");
                break;
            case R.id.main_check_layout://盘点
                toIntent("盘点");
                break;
            case R.id.main_gather_layout://收货
                toIntent("收货");
                break;
            case R.id.main_layoutDesign_layout://排面
                toIntent("排面");
                break;
            case R.id.main_move_layout:// 移库
                toIntent("移库");
                break;
            case R.id.main_rack_layout:// 货架作业
                toIntent("货架作业");
                break;
            case R.id.main_service_call_layout:// 业务调用
                toIntent("业务调用");
                break;
            case R.id.main_delivery_layout:// 出货
                toIntent("出货");
                break;
            case R.id.main_shelf_layout:// shelf
                toIntent("上/下架");
                break;
            case R.id.main_freshWork_layout://生鲜理货
                toIntent(FreshCleanGoodInfoActivity.class);
                break;
            case R.id.lable_ll://标签
                toIntent("标签");
                break;
            case R.id.sortgoods_ll://分货
                toIntent("分货");
                break;
            case R.id.storage_ll://存货管理
                // Storage and guarantee management start their own screens directly and pass no
                // pageName.
                startActivity(new Intent(mContext, StorageMangerActivity.class));
                break;
            case R.id.guarantee_ll://保修管理
                startActivity(new Intent(mContext, GuaranteeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Puts the label under the pageName extra and starts CommonItemsActivity with the context
     * inherited from BaseActivity.
     */
    private void toIntent(String pageName) {
        startActivity(new Intent(mContext, CommonItemsActivity.class).putExtra("pageName", pageName));
    }
}
