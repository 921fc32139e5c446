/*
 * Connects FreshAllotActivity's fields and click handler to views in its layout. The constructor
 * stores the sheet text view and the category spinner in the activity's fields. It then wires four
 * buttons to the shared onClick and keeps each button view, so unbind can detach it later. unbind
 * clears target first, so a second call throws IllegalStateException instead of running twice.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class FreshAllotActivity_ViewBinding implements Unbinder {
  private FreshAllotActivity target;

  /**
   * The four View fields keep the buttons given a listener in the constructor; unbind uses them to
   * remove those listeners.
   */
  private View view2131165939;

  private View view2131165407;

  private View view2131165395;

  private View view2131165377;

  @UiThread
  public FreshAllotActivity_ViewBinding(FreshAllotActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; initView
    // calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreshAllotActivity_ViewBinding(final FreshAllotActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has a
    // different type. The quoted text names the field in that failure.
    target.breakage_tv = Utils.findRequiredViewAsType(source, R.id.breakage_tv, "field 'breakage_tv'", TextView.class);
    target.breakagebigtype_sp = Utils.findRequiredViewAsType(source, R.id.breakagebigtype_sp, "field 'breakagebigtype_sp'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.selectorder_tv, "method 'onClick'");
    view2131165939 = view;
    // DebouncingOnClickListener filters out quick repeat clicks before doClick forwards the view
    // to the activity's onClick. There, getId chooses the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createbreakorder_tv, "method 'onClick'");
    view2131165407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_tv, "method 'onClick'");
    view2131165395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_tv, "method 'onClick'");
    view2131165377 = view;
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
    FreshAllotActivity target = this.target;
    // Clearing target before releasing anything makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.breakage_tv = null;
    target.breakagebigtype_sp = null;

    // Removing each listener drops the inner object that holds the activity; the stored view is
    // then released as well.
    view2131165939.setOnClickListener(null);
    view2131165939 = null;
    view2131165407.setOnClickListener(null);
    view2131165407 = null;
    view2131165395.setOnClickListener(null);
    view2131165395 = null;
    view2131165377.setOnClickListener(null);
    view2131165377 = null;
  }
}
