/*
 * Connects the loss-item activity to its layout. The two-argument constructor finds each required
 * view by id under a root view, stores it in the activity's matching field, and attaches click
 * listeners to six buttons. Each listener forwards to the activity's single onClick. unbind undoes
 * both steps, nulling the activity's fields and detaching the listeners. Binding has to happen
 * after the layout is set, because every lookup requires its view to exist.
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
 * @desc 报损商品明细
 */
public class ServiceCallBuildInfoActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind runs; that is how a second unbind is detected.
     */
    private ServiceCallBuildInfoActivity target;
    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View viewTitleRightBtn;
    private View viewBarcodeScan;
    private View viewBarcodeQuery;
    private View viewReasonCodeQuery;
    private View viewSuggestQuery;
    private View viewSaveBtn;

    @UiThread
    public ServiceCallBuildInfoActivity_ViewBinding(ServiceCallBuildInfoActivity target) {
        // With no root given, the window's decor view is searched, so views outside the content
        // area, such as the title bar's right button, are also found.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails with an exception naming the field or method when the id is absent or the
     * view has the wrong type.
     */
    @UiThread
    public ServiceCallBuildInfoActivity_ViewBinding(final ServiceCallBuildInfoActivity target, View source) {
        this.target = target;

        View view;
        // Fields are assigned directly, so the activity's bound fields must stay non-private.
        target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.build_barcodeEt, "field 'barcodeEt'", EditText.class);
        target.goodId = Utils.findRequiredViewAsType(source, R.id.build_goodId, "field 'goodId'", TextView.class);
        target.goodName = Utils.findRequiredViewAsType(source, R.id.build_goodName, "field 'goodName'", TextView.class);
        target.vendor = Utils.findRequiredViewAsType(source, R.id.build_vendor, "field 'vendor'", TextView.class);
        target.totalStock = Utils.findRequiredViewAsType(source, R.id.build_totalStock, "field 'totalStock'", TextView.class);
        target.outDate = Utils.findRequiredViewAsType(source, R.id.build_outDate, "field 'outDate'", TextView.class);
        target.lackDays = Utils.findRequiredViewAsType(source, R.id.build_lackDays, "field 'lackDays'", TextView.class);
        target.productArea = Utils.findRequiredViewAsType(source, R.id.build_productArea, "field 'productArea'", TextView.class);
        target.outQty = Utils.findRequiredViewAsType(source, R.id.build_outQty, "field 'outQty'", TextView.class);
        target.inQty = Utils.findRequiredViewAsType(source, R.id.build_inQty, "field 'inQty'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.build_status, "field 'status'", TextView.class);
        target.DMS = Utils.findRequiredViewAsType(source, R.id.build_DMS, "field 'DMS'", TextView.class);
        target.oneDay = Utils.findRequiredViewAsType(source, R.id.build_oneDay, "field 'oneDay'", TextView.class);
        target.threeDay = Utils.findRequiredViewAsType(source, R.id.build_threeDay, "field 'threeDay'", TextView.class);
        target.oneWeek = Utils.findRequiredViewAsType(source, R.id.build_oneWeek, "field 'oneWeek'", TextView.class);
        target.fourWeek = Utils.findRequiredViewAsType(source, R.id.build_fourWeek, "field 'fourWeek'", TextView.class);
        target.locateInfo = Utils.findRequiredViewAsType(source, R.id.build_locationInfo, "field 'locateInfo'", TextView.class);
        target.cxzh = Utils.findRequiredViewAsType(source, R.id.build_cxzh, "field 'cxzh'", TextView.class);
        target.category = Utils.findRequiredViewAsType(source, R.id.build_category, "field 'category'", TextView.class);
        target.spec = Utils.findRequiredViewAsType(source, R.id.build_spec, "field 'spec'", TextView.class);
        target.reasonEt = Utils.findRequiredViewAsType(source, R.id.build_reasonCode, "field 'reasonEt'", EditText.class);
        target.suggestEt = Utils.findRequiredViewAsType(source, R.id.build_suggest, "field 'suggestEt'", EditText.class);
        target.qtyEt = Utils.findRequiredViewAsType(source, R.id.build_qty, "field 'qtyEt'", EditText.class);
        // The same steps repeat for all six buttons: find the view, keep it for unbind, then
        // attach a listener.
        view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
        viewTitleRightBtn = view;
        // The debouncing listener drops rapid repeat clicks before forwarding. That matters for
        // buttons that start network requests or open other screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every button reaches the same activity method, which switches on the clicked
                // view's id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.build_barcode_scan, "method 'onClick'");
        viewBarcodeScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.build_barcode_query, "method 'onClick'");
        viewBarcodeQuery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.build_reasonCode_query, "method 'onClick'");
        viewReasonCodeQuery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.build_suggest_query, "method 'onClick'");
        viewSuggestQuery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.build_saveBtn, "method 'onClick'");
        viewSaveBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceCallBuildInfoActivity target = this.target;
        // A second call fails here instead of touching fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so the binding no longer holds the activity.
        this.target = null;
        target.barcodeEt = null;
        target.goodId = null;
        target.goodName = null;
        target.vendor = null;
        target.totalStock = null;
        target.outDate = null;
        target.lackDays = null;
        target.productArea = null;
        target.outQty = null;
        target.inQty = null;
        target.status = null;
        target.DMS = null;
        target.oneDay = null;
        target.threeDay = null;
        target.oneWeek = null;
        target.fourWeek = null;
        target.locateInfo = null;
        target.cxzh = null;
        target.category = null;
        target.spec = null;
        target.reasonEt = null;
        target.suggestEt = null;
        target.qtyEt = null;

        // Removing the listeners ends the views' references back to the activity through the
        // forwarding callbacks.
        viewTitleRightBtn.setOnClickListener(null);
        viewTitleRightBtn = null;
        viewBarcodeScan.setOnClickListener(null);
        viewBarcodeScan = null;
        viewBarcodeQuery.setOnClickListener(null);
        viewBarcodeQuery = null;
        viewReasonCodeQuery.setOnClickListener(null);
        viewReasonCodeQuery = null;
        viewSuggestQuery.setOnClickListener(null);
        viewSuggestQuery = null;
        viewSaveBtn.setOnClickListener(null);
        viewSaveBtn = null;
    }
}
