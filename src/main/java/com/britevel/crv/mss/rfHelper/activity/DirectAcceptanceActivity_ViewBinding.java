/*
 * Wires the acceptance screen's views to its activity. One EditText is stored in the activity's
 * orderEt field, and five clickable views are each routed to the activity's onClick; unbind undoes
 * both. The constructor must run on the UI thread after the layout is set, because every lookup is
 * required and fails when an id is absent from the source view. Each clicked view is kept in its
 * own field only so that unbind can detach its listener later.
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

public class DirectAcceptanceActivity_ViewBinding implements Unbinder {
    private DirectAcceptanceActivity target;

    private View view2131166075;
    private View view2131165198;
    private View view2131165195;
    private View view2131165194;
    private View view2131165196;

    @UiThread
    public DirectAcceptanceActivity_ViewBinding(DirectAcceptanceActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole window
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DirectAcceptanceActivity_ViewBinding(final DirectAcceptanceActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description only feeds the exception message thrown when the id is missing or
        // the view is not an EditText.
        target.orderEt = Utils.findRequiredViewAsType(source, R.id.accept_busiNum, "field 'orderEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
        view2131166075 = view;
        // The debouncing listener drops a click that arrives before the main thread has handled
        // the previous one. All five views forward to the same target.onClick, which tells them
        // apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.accept_scanIv, "method 'onClick'");
        view2131165198 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.accept_confirmTv, "method 'onClick'");
        view2131165195 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.accept_checkTv, "method 'onClick'");
        view2131165194 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.accept_gainInfoTv, "method 'onClick'");
        view2131165196 = view;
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
        // The target is cleared before anything else, so a second unbind call hits the exception
        // instead of touching view fields that are already null.
        DirectAcceptanceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderEt = null;

        // Removing each listener stops the view from holding a callback into the activity after
        // unbinding.
        view2131166075.setOnClickListener(null);
        view2131166075 = null;
        view2131165198.setOnClickListener(null);
        view2131165198 = null;
        view2131165195.setOnClickListener(null);
        view2131165195 = null;
        view2131165194.setOnClickListener(null);
        view2131165194 = null;
        view2131165196.setOnClickListener(null);
        view2131165196 = null;
    }
}
