/*
 * Connects GoodsQueryActivity to its layout. It finds each required view under a source view,
 * casts it into the activity's annotated fields, and attaches click listeners that all forward to
 * the activity's single onClick. It keeps the target and the six clickable views so that unbind
 * can null every field and detach every listener. Construction binds and unbind releases, and
 * unbind may run only once per instance.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

/**
 * Implements Unbinder, the type ButterKnife.bind returns, so calling unbind on that returned
 * object undoes what the constructor set up.
 */
public class GoodsQueryActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity being bound. Setting it to null on unbind also marks the binding as
     * released.
     */
    private GoodsQueryActivity target;

    /**
     * These six fields keep the views that received click listeners so unbind can detach those
     * listeners later.
     */
    private View view2131166075;
    private View view2131165574;
    private View view2131165576;
    private View view2131165542;
    private View view2131165549;
    private View view2131165537;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs.
     */
    @UiThread
    public GoodsQueryActivity_ViewBinding(GoodsQueryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fills the fields in the order the activity declares them. Through Utils, a missing view or a
     * wrong type fails here, with the string argument naming the field or method in the error,
     * rather than surfacing later as a null field.
     */
    @UiThread
    public GoodsQueryActivity_ViewBinding(final GoodsQueryActivity target, View source) {
        this.target = target;

        View view;
        target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.goods_query_scan_et, "field 'barcodeEt'", EditText.class);
        target.goodId = Utils.findRequiredViewAsType(source, R.id.goods_query_goodId_tv, "field 'goodId'", TextView.class);
        target.goodName = Utils.findRequiredViewAsType(source, R.id.goods_query_name_tv, "field 'goodName'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.goods_query_type_tv, "field 'type'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.goods_query_price_tv, "field 'price'", TextView.class);
        target.salePrice = Utils.findRequiredViewAsType(source, R.id.goods_query_sales_price_tv, "field 'salePrice'", TextView.class);
        target.totalStock = Utils.findRequiredViewAsType(source, R.id.goods_query_total_stock_tv, "field 'totalStock'", TextView.class);
        target.lackDays = Utils.findRequiredViewAsType(source, R.id.goods_query_dhts_tv, "field 'lackDays'", TextView.class);
        target.vender = Utils.findRequiredViewAsType(source, R.id.goods_query_supplier_tv, "field 'vender'", TextView.class);
        target.venderId = Utils.findRequiredViewAsType(source, R.id.goods_query_supplier_code_tv, "field 'venderId'", TextView.class);
        target.productArea = Utils.findRequiredViewAsType(source, R.id.goods_query_producing_area_tv, "field 'productArea'", TextView.class);
        target.goodStatus = Utils.findRequiredViewAsType(source, R.id.goods_query_producing_status_tv, "field 'goodStatus'", TextView.class);
        target.logisticsType = Utils.findRequiredViewAsType(source, R.id.goods_query_producing_logistics_tv, "field 'logisticsType'", TextView.class);
        target.returnFlag = Utils.findRequiredViewAsType(source, R.id.goods_query_producing_retFlag_tv, "field 'returnFlag'", TextView.class);
        target.continueFlag = Utils.findRequiredViewAsType(source, R.id.goods_query_producing_continuePurflag_tv, "field 'continueFlag'", TextView.class);
        target.outQty = Utils.findRequiredViewAsType(source, R.id.goods_query_ckl_tv, "field 'outQty'", TextView.class);
        target.inQty = Utils.findRequiredViewAsType(source, R.id.goods_query_rkl_tv, "field 'inQty'", TextView.class);
        target.cellNo = Utils.findRequiredViewAsType(source, R.id.goods_query_status_tv, "field 'cellNo'", TextView.class);
        target.DMS = Utils.findRequiredViewAsType(source, R.id.goods_query_dms_tv, "field 'DMS'", TextView.class);
        target.oneDay = Utils.findRequiredViewAsType(source, R.id.goods_query_one_day_tv, "field 'oneDay'", TextView.class);
        target.threeDay = Utils.findRequiredViewAsType(source, R.id.goods_query_three_day_tv, "field 'threeDay'", TextView.class);
        target.oneWeek = Utils.findRequiredViewAsType(source, R.id.goods_query_one_week_tv, "field 'oneWeek'", TextView.class);
        target.fourWeek = Utils.findRequiredViewAsType(source, R.id.goods_query_four_week_tv, "field 'fourWeek'", TextView.class);
        target.locateInfo = Utils.findRequiredViewAsType(source, R.id.goods_query_dwxx_tv, "field 'locateInfo'", TextView.class);
        target.sumStock = Utils.findRequiredViewAsType(source, R.id.goods_query_cxxh_tv, "field 'sumStock'", TextView.class);
        target.outDate = Utils.findRequiredViewAsType(source, R.id.goods_query_cdr_tv, "field 'outDate'", TextView.class);
        target.spec = Utils.findRequiredViewAsType(source, R.id.goods_query_standard_tv, "field 'spec'", TextView.class);
        target.category = Utils.findRequiredViewAsType(source, R.id.goods_query_category_tv, "field 'category'", TextView.class);
        target.promType = Utils.findRequiredViewAsType(source, R.id.goods_query_sales_type_tv, "field 'promType'", TextView.class);
        target.startDate = Utils.findRequiredViewAsType(source, R.id.goods_query_sales_start_tv, "field 'startDate'", TextView.class);
        target.endDate = Utils.findRequiredViewAsType(source, R.id.goods_query_sales_stop_tv, "field 'endDate'", TextView.class);
        // Looks up the six clickable views, describing each one by the method it triggers, stores
        // each in its own field and gives it a new listener.
        view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
        view2131166075 = view;
        // DebouncingOnClickListener suppresses a click that comes right after another, and doClick
        // hands the clicked view to onClick, which branches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.goods_query_scanCode_iv, "method 'onClick'");
        view2131165574 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.goods_query_scan_iv, "method 'onClick'");
        view2131165576 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.goods_gather_btn, "method 'onClick'");
        view2131165542 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.goods_print_btn, "method 'onClick'");
        view2131165549 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.goods_certif_btn, "method 'onClick'");
        view2131165537 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsQueryActivity target = this.target;
        // A second call finds target already null and throws, so the binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears target before the fields so the binding counts as released even while the rest of
        // the cleanup is still running.
        this.target = null;

        // After this, any access to these views from the activity, such as setShowingData, fails
        // with a NullPointerException.
        target.barcodeEt = null;
        target.goodId = null;
        target.goodName = null;
        target.type = null;
        target.price = null;
        target.salePrice = null;
        target.totalStock = null;
        target.lackDays = null;
        target.vender = null;
        target.venderId = null;
        target.productArea = null;
        target.goodStatus = null;
        target.logisticsType = null;
        target.returnFlag = null;
        target.continueFlag = null;
        target.outQty = null;
        target.inQty = null;
        target.cellNo = null;
        target.DMS = null;
        target.oneDay = null;
        target.threeDay = null;
        target.oneWeek = null;
        target.fourWeek = null;
        target.locateInfo = null;
        target.sumStock = null;
        target.outDate = null;
        target.spec = null;
        target.category = null;
        target.promType = null;
        target.startDate = null;
        target.endDate = null;

        // Each stored view loses its listener before its field is cleared, so those views no
        // longer call back into the activity.
        view2131166075.setOnClickListener(null);
        view2131166075 = null;
        view2131165574.setOnClickListener(null);
        view2131165574 = null;
        view2131165576.setOnClickListener(null);
        view2131165576 = null;
        view2131165542.setOnClickListener(null);
        view2131165542 = null;
        view2131165549.setOnClickListener(null);
        view2131165549 = null;
        view2131165537.setOnClickListener(null);
        view2131165537 = null;
    }
}
