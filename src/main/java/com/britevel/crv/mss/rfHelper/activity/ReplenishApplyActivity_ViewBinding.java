/*
 * Connects ReplenishApplyActivity to its layout for ButterKnife. It looks up the sheet id EditText
 * and seven clickable views in a source view, routes every click to the activity's single onClick,
 * and undoes all of this in unbind. Each clicked view is kept in a field only so that unbind can
 * detach its listener. The order of calls is fixed: construct once after the content view is set,
 * then unbind at most once.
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

public class ReplenishApplyActivity_ViewBinding implements Unbinder {
  private ReplenishApplyActivity target;

  private View titleIbBackView;
  private View selectorderTvView;
  private View replenishOrderTvView;
  private View buildConfirmTvView;
  private View buildSummaryTvView;
  private View titleRightBtnView;
  private View buildCheckTvView;

  @UiThread
  public ReplenishApplyActivity_ViewBinding(ReplenishApplyActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplenishApplyActivity_ViewBinding(final ReplenishApplyActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the layout lacks the id, and the description string names
    // the field or method in that error.
    target.build_order_et = Utils.findRequiredViewAsType(source, R.id.build_order_et, "field 'build_order_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    titleIbBackView = view;
    // Every listener forwards the clicked view, so onClick can tell the buttons apart by switching
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectorder_tv, "method 'onClick'");
    selectorderTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.replenish_order_tv, "method 'onClick'");
    replenishOrderTvView = view;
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
    ReplenishApplyActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the check above trips on any later call.
    this.target = null;

    target.build_order_et = null;

    // Detaching each listener drops its reference to the activity, and nulling the fields releases
    // the views.
    titleIbBackView.setOnClickListener(null);
    titleIbBackView = null;
    selectorderTvView.setOnClickListener(null);
    selectorderTvView = null;
    replenishOrderTvView.setOnClickListener(null);
    replenishOrderTvView = null;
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
