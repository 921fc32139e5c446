/*
 * Connects the summary activity's three text-view fields to their views by id, and later clears
 * them. The one-argument constructor searches the window's whole decor view. The two-argument
 * constructor searches only the given root. unbind can run once; a second call throws.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class ServiceCallBuildSummaryActivity_ViewBinding implements Unbinder {
    private ServiceCallBuildSummaryActivity target;

    @UiThread
    public ServiceCallBuildSummaryActivity_ViewBinding(ServiceCallBuildSummaryActivity target) {
        // The decor view is the root of the whole window, so every view that setContentView placed
        // there can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceCallBuildSummaryActivity_ViewBinding(ServiceCallBuildSummaryActivity target, View source) {
        this.target = target;

        // A "required" lookup fails at bind time if the id is missing or the view is not a
        // TextView, instead of leaving the field null.
        target.sheetidTv = Utils.findRequiredViewAsType(source, R.id.sheetid, "field 'sheetidTv'", TextView.class);
        target.itemNum = Utils.findRequiredViewAsType(source, R.id.container_itemNum, "field 'itemNum'", TextView.class);
        target.sumQty = Utils.findRequiredViewAsType(source, R.id.container_sumQty, "field 'sumQty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceCallBuildSummaryActivity target = this.target;
        // Nulling target right after this check is what makes a second unbind throw instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sheetidTv = null;
        target.itemNum = null;
        target.sumQty = null;
    }
}
