/*
 * Links fifteen click areas in RFActivity's layout to the activity's one onClick(View) handler,
 * and removes those links on request. The constructor finds each view by resource id inside the
 * source view and keeps it in its own field. It then gives each view a debouncing listener that
 * passes the clicked view to target.onClick. unbind clears the target, removes every listener and
 * drops every view reference, and a second call throws IllegalStateException. The one-argument
 * constructor searches the activity's window decor view, so the layout must already be set when it
 * runs.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class RFActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind. A null value marks an instance that is
     * already unbound, and unbind checks it before doing anything else.
     */
    private RFActivity target;

    /**
     * Each of these fields holds one bound click view, so that unbind can later remove its
     * listener. unbind is the only place that reads them again.
     */
    private View view2131165702;
    private View view2131165710;
    private View view2131165698;
    private View view2131165701;
    private View view2131165704;
    private View view2131165705;
    private View view2131165708;
    private View view2131165699;
    private View view2131165700;
    private View view2131165709;
    private View view2131165707;
    private View view2131165642;
    private View view2131165986;
    private View view2131165598;
    private View view2131166044;

    /**
     * Uses the whole window content as the search root, so every id below must exist somewhere in
     * the activity's current layout.
     */
    @UiThread
    public RFActivity_ViewBinding(RFActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds the fifteen views in a fixed order. If any lookup fails, the constructor stops there
     * and no binding object is returned.
     */
    @UiThread
    public RFActivity_ViewBinding(final RFActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source. The quoted text names the
        // bound method in that error message.
        view = Utils.findRequiredView(source, R.id.main_goods_query_layout, "method 'onClick'");
        view2131165702 = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click
        // is still pending, so a quick double tap calls onClick only once. p0 is the clicked view,
        // which lets the activity tell the fifteen areas apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_stock_query_layout, "method 'onClick'");
        view2131165710 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_check_layout, "method 'onClick'");
        view2131165698 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_gather_layout, "method 'onClick'");
        view2131165701 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_layoutDesign_layout, "method 'onClick'");
        view2131165704 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_move_layout, "method 'onClick'");
        view2131165705 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_service_call_layout, "method 'onClick'");
        view2131165708 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_delivery_layout, "method 'onClick'");
        view2131165699 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_freshWork_layout, "method 'onClick'");
        view2131165700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_shelf_layout, "method 'onClick'");
        view2131165709 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_rack_layout, "method 'onClick'");
        view2131165707 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The remaining four bindings use the same pattern for views whose ids end in _ll, and
        // they share the same onClick handler.
        view = Utils.findRequiredView(source, R.id.lable_ll, "method 'onClick'");
        view2131165642 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sortgoods_ll, "method 'onClick'");
        view2131165986 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.guarantee_ll, "method 'onClick'");
        view2131165598 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.storage_ll, "method 'onClick'");
        view2131166044 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Must run on the same instance only once, and it reverses everything the constructor set up.
     */
    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target already null and fails loudly instead of running silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each anonymous listener holds the target activity. Setting the listener to null first,
        // then the field, keeps neither the views nor this object pointing at the activity after
        // unbind.
        view2131165702.setOnClickListener(null);
        view2131165702 = null;
        view2131165710.setOnClickListener(null);
        view2131165710 = null;
        view2131165698.setOnClickListener(null);
        view2131165698 = null;
        view2131165701.setOnClickListener(null);
        view2131165701 = null;
        view2131165704.setOnClickListener(null);
        view2131165704 = null;
        view2131165705.setOnClickListener(null);
        view2131165705 = null;
        view2131165708.setOnClickListener(null);
        view2131165708 = null;
        view2131165699.setOnClickListener(null);
        view2131165699 = null;
        view2131165700.setOnClickListener(null);
        view2131165700 = null;
        view2131165709.setOnClickListener(null);
        view2131165709 = null;
        view2131165707.setOnClickListener(null);
        view2131165707 = null;
        view2131165642.setOnClickListener(null);
        view2131165642 = null;
        view2131165986.setOnClickListener(null);
        view2131165986 = null;
        view2131165598.setOnClickListener(null);
        view2131165598 = null;
        view2131166044.setOnClickListener(null);
        view2131166044 = null;
    }
}
