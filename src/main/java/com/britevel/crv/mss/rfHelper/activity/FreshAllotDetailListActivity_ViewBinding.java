/*
 * Connects FreshAllotDetailListActivity's fields and click handler to views in its layout. The
 * constructor stores the row container, the two code inputs, the scroll view and the total label
 * in the activity's fields. It then sends clicks on the review and finish buttons to the shared
 * onClick, keeping both views so unbind can detach their listeners. Because unbind clears target
 * first, calling it a second time throws IllegalStateException.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class FreshAllotDetailListActivity_ViewBinding implements Unbinder {
  private FreshAllotDetailListActivity target;

  /**
   * These two fields keep the review and finish buttons so that unbind can remove their listeners.
   */
  private View view2131165592;

  private View view2131165498;

  @UiThread
  public FreshAllotDetailListActivity_ViewBinding(FreshAllotDetailListActivity target) {
    // Uses the decor view as the root, which only works after setContentView; initView sets the
    // layout before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreshAllotDetailListActivity_ViewBinding(final FreshAllotDetailListActivity target,
                                                  View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view type differs, naming the field in the
    // message. All five views must therefore exist before initView goes on.
    target.item_ll = Utils.findRequiredViewAsType(source, R.id.item_ll, "field 'item_ll'", LinearLayout.class);
    target.breakagecode_tv = Utils.findRequiredViewAsType(source, R.id.breakagecode_tv, "field 'breakagecode_tv'", EditText.class);
    target.fangsuncheckcode_et = Utils.findRequiredViewAsType(source, R.id.fangsuncheckcode_et, "field 'fangsuncheckcode_et'", EditText.class);
    target.content_sv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'content_sv'", ScrollView.class);
    target.totalprice_tv = Utils.findRequiredViewAsType(source, R.id.totalprice_tv, "field 'totalprice_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goodscheck_tv, "method 'onClick'");
    view2131165592 = view;
    // Quick repeat taps are filtered before doClick reaches onClick, which keeps a double tap from
    // starting a second review request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_tv, "method 'onClick'");
    view2131165498 = view;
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
    FreshAllotDetailListActivity target = this.target;
    // target is cleared before any field is released, so a repeated call fails fast instead of
    // touching views that have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_ll = null;
    target.breakagecode_tv = null;
    target.fangsuncheckcode_et = null;
    target.content_sv = null;
    target.totalprice_tv = null;

    // Removing the listeners releases the inner objects that point at the activity.
    view2131165592.setOnClickListener(null);
    view2131165592 = null;
    view2131165498.setOnClickListener(null);
    view2131165498 = null;
  }
}
