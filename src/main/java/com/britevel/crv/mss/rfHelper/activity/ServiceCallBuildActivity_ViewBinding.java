/*
 * Binds ServiceCallBuildActivity to its layout. One edit field is looked up and assigned into the
 * activity, and seven clickable views are wired so that each click reaches the activity's single
 * onClick. unbind reverses both steps and can run only once.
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

public class ServiceCallBuildActivity_ViewBinding implements Unbinder {
  private ServiceCallBuildActivity target;

  /**
   * These fields keep the clicked views until unbind so their listeners can be removed.
   */
  private View titleIbBackView;
  private View buildSelectTvView;
  private View buildNewTvView;
  private View buildConfirmTvView;
  private View buildSummaryTvView;
  private View titleRightBtnView;
  private View buildCheckTvView;

  @UiThread
  public ServiceCallBuildActivity_ViewBinding(ServiceCallBuildActivity target) {
    // The decor view is the lookup root, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceCallBuildActivity_ViewBinding(final ServiceCallBuildActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if build_order_et is absent or is not an
    // EditText.
    target.build_order_et = Utils.findRequiredViewAsType(source, R.id.build_order_et, "field 'build_order_et'", EditText.class);
    // findRequiredView checks only that the view exists, not its class, since a click listener
    // fits any View.
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    titleIbBackView = view;
    // All seven listeners call the same target.onClick, which tells the buttons apart by id; a
    // button wired here does only what that method handles for its id. Debouncing drops a second
    // click made before the first is released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_select_tv, "method 'onClick'");
    buildSelectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_new_tv, "method 'onClick'");
    buildNewTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_confirm_tv, "method 'onClick'");
    buildConfirmTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_summary_tv, "method 'onClick'");
    buildSummaryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    titleRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_check_tv, "method 'onClick'");
    buildCheckTvView = view;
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
    ServiceCallBuildActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.build_order_et = null;

    // Each listener references target, so clearing them stops the views from keeping the activity
    // alive.
    titleIbBackView.setOnClickListener(null);
    titleIbBackView = null;
    buildSelectTvView.setOnClickListener(null);
    buildSelectTvView = null;
    buildNewTvView.setOnClickListener(null);
    buildNewTvView = null;
    buildConfirmTvView.setOnClickListener(null);
    buildConfirmTvView = null;
    buildSummaryTvView.setOnClickListener(null);
    buildSummaryTvView = null;
    titleRightBtnView.setOnClickListener(null);
    titleRightBtnView = null;
    buildCheckTvView.setOnClickListener(null);
    buildCheckTvView = null;
  }
}
