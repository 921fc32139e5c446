/*
 * Connects ReducePriceApplyActivity to its layout. The constructor finds the sheet-number EditText
 * and gives it to the activity. It then sets a debounced listener on four controls, each
 * forwarding to the activity's onClick, where a switch on the view id picks the action. Those four
 * views are held here so unbind() can detach their listeners.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class ReducePriceApplyActivity_ViewBinding implements Unbinder {
    private ReducePriceApplyActivity target;
    private View view2131298429;//返回按钮
        private View view2131298427;//确认单号
    private View view2131301692;//清空单号
        private View view2131300051;//新建削价单据

    @UiThread
    public ReducePriceApplyActivity_ViewBinding(ReducePriceApplyActivity target) {
        // Searching from the decor view covers everything the activity has set as content, so this
        // must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReducePriceApplyActivity_ViewBinding(final ReducePriceApplyActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if build_order_et is missing or is not an EditText, so a
        // layout without it fails at bind time rather than on the first click.
        target.build_order_et = Utils.findRequiredViewAsType(source,R.id.build_order_et, "field 'build_order_et'", EditText.class);
        // Each found view is stored in its own field before the local variable is reused for the
        // next lookup.
        view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
        view2131298429 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.replenish_order_tv, "method 'onClick'");
        view2131300051 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.build_confirm_tv, "method 'onClick'");
        view2131298427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
        view2131301692 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ReducePriceApplyActivity target = this.target;
        // A second unbind() finds target already null and throws, instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field and every listener breaks the links between the views, the listeners
        // and the activity, so the finished screen can be reclaimed.
        target.build_order_et = null;

        view2131298429.setOnClickListener(null);
        view2131298429 = null;
        view2131300051.setOnClickListener(null);
        view2131300051 = null;
        view2131298427.setOnClickListener(null);
        view2131298427 = null;
        view2131301692.setOnClickListener(null);
        view2131301692 = null;
    }
}
