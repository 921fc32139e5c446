/*
 * Connects ReducePriceApplyDetailActivity to its layout. The constructor looks up eight views by
 * id, casts them and stores them in the activity's fields, then gives six clickable views a
 * DebouncingOnClickListener that forwards each click to the activity's single onClick.
 * findRequiredView and findRequiredViewAsType throw when a view is missing or has the wrong type,
 * so binding fails at once if the layout lacks any of these ids. unbind nulls the activity's
 * fields, removes every click listener and throws if called a second time.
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
import com.britevel.crv.mss.rfHelper.views.NumEditText;

public class ReducePriceApplyDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; while it is non-null the bindings are still in place.
   */
  private ReducePriceApplyDetailActivity target;

  /**
   * Each of the six view fields below keeps one clickable view so that unbind can detach its
   * listener.
   */
  private View view7f070379;

  private View view7f070229;

  private View view7f070228;

  private View view7f07023a;

  private View view7f07023d;

  private View view7f07037b;

  @UiThread
  public ReducePriceApplyDetailActivity_ViewBinding(ReducePriceApplyDetailActivity target) {
    // Binding from an Activity uses its window's decor view as the search root, so every id must
    // be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReducePriceApplyDetailActivity_ViewBinding(final ReducePriceApplyDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    target.order_barcode_et = Utils.findRequiredViewAsType(source, R.id.order_barcode_et, "field 'order_barcode_et'", EditText.class);
    target.order_goodName_tv = Utils.findRequiredViewAsType(source, R.id.order_goodName_tv, "field 'order_goodName_tv'", TextView.class);
    target.order_goodId_tv = Utils.findRequiredViewAsType(source, R.id.order_goodId_tv, "field 'order_goodId_tv'", TextView.class);
    target.origial_price_tv = Utils.findRequiredViewAsType(source, R.id.origial_price_tv, "field 'origial_price_tv'", TextView.class);
    target.discount_tv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discount_tv'", TextView.class);
    target.reduce_price_et = Utils.findRequiredViewAsType(source, R.id.reduce_price_et, "field 'reduce_price_et'", NumEditText.class);
    target.order_reasonCode_Et = Utils.findRequiredViewAsType(source, R.id.order_reasonCode_Et, "field 'order_reasonCode_Et'", EditText.class);
    target.order_num_Et = Utils.findRequiredViewAsType(source, R.id.order_num_Et, "field 'order_num_Et'", NumEditText.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    view7f070379 = view;
    // The debouncing listener drops a rapid repeat click, then passes the clicked view to onClick,
    // whose id selects the case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_barcode_scanIv, "method 'onClick'");
    view7f070229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_barcode_queryIv, "method 'onClick'");
    view7f070228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_reasonCode_queryIv, "method 'onClick'");
    view7f07023a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_save_Btn, "method 'onClick'");
    view7f07023d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view7f07037b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReducePriceApplyDetailActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order_barcode_et = null;
    target.order_goodName_tv = null;
    target.order_goodId_tv = null;
    target.origial_price_tv = null;
    target.discount_tv = null;
    target.reduce_price_et = null;
    target.order_reasonCode_Et = null;
    target.order_num_Et = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity.
    view7f070379.setOnClickListener(null);
    view7f070379 = null;
    view7f070229.setOnClickListener(null);
    view7f070229 = null;
    view7f070228.setOnClickListener(null);
    view7f070228 = null;
    view7f07023a.setOnClickListener(null);
    view7f07023a = null;
    view7f07023d.setOnClickListener(null);
    view7f07023d = null;
    view7f07037b.setOnClickListener(null);
    view7f07037b = null;
  }
}
