/*
 * Attaches ReturnGoodsApplyActivity's EditText field and seven click targets, all looked up under
 * a source view that defaults to the window's decor view. Each click target gets a
 * DebouncingOnClickListener that forwards to target.onClick, so the activity's switch on view id
 * decides the action. The view references are kept in fields so that unbind can detach the
 * listeners. unbind clears the EditText field, removes each listener and drops each reference, and
 * a second call throws because target is already null.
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

public class ReturnGoodsApplyActivity_ViewBinding implements Unbinder {
  private ReturnGoodsApplyActivity target;

  /**
   * Holds the back button view only so unbind can remove its listener. The other view fields do
   * the same for the ids bound below, in the same order.
   */
  private View view2131166073;

  private View view2131165939;

  private View view2131165847;

  private View view2131165297;

  private View view2131165324;

  private View view2131166075;

  private View view2131165295;

  @UiThread
  public ReturnGoodsApplyActivity_ViewBinding(ReturnGoodsApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnGoodsApplyActivity_ViewBinding(final ReturnGoodsApplyActivity target, View source) {
    this.target = target;

    View view;
    target.build_order_et = Utils.findRequiredViewAsType(source, R.id.build_order_et, "field 'build_order_et'", EditText.class);
    // The lookup is required, so a layout missing the id fails here at bind time, and each
    // setOnClickListener below gets a non-null view.
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    view2131166073 = view;
    // The debouncing listener keeps a rapid double tap from running onClick twice, for example
    // from starting two create-order requests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectorder_tv, "method 'onClick'");
    view2131165939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.replenish_order_tv, "method 'onClick'");
    view2131165847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_confirm_tv, "method 'onClick'");
    view2131165297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_summary_tv, "method 'onClick'");
    view2131165324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131166075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.build_check_tv, "method 'onClick'");
    view2131165295 = view;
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
    ReturnGoodsApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeated unbind fail at the check above,
    // before it touches fields that are already cleared.
    this.target = null;

    target.build_order_et = null;

    // Removing the listener leaves the view without a listener that refers to the activity; the
    // field is then dropped as well.
    view2131166073.setOnClickListener(null);
    view2131166073 = null;
    view2131165939.setOnClickListener(null);
    view2131165939 = null;
    view2131165847.setOnClickListener(null);
    view2131165847 = null;
    view2131165297.setOnClickListener(null);
    view2131165297 = null;
    view2131165324.setOnClickListener(null);
    view2131165324 = null;
    view2131166075.setOnClickListener(null);
    view2131166075 = null;
    view2131165295.setOnClickListener(null);
    view2131165295 = null;
  }
}
