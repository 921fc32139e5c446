/*
 * Wires the rack screen's views to a RackRPPActivity. The constructor finds eight widgets by
 * resource id and stores them in the activity's fields. It then gives eight more controls a
 * debounced click listener that passes the click to the activity's single onClick(View). Those
 * eight controls are also kept in this object's own fields, so unbind() can later detach their
 * listeners and drop every reference. Construction needs the activity's layout already set, and
 * unbind() works only once.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class RackRPPActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind() sets it to null, and that is how a second
   * unbind() call is detected.
   */
  private RackRPPActivity target;

  /**
   * Each view field below holds one clickable control, kept only so unbind() can remove its
   * listener. The activity never sees these fields.
   */
  private View view2131300051;

  private View view2131299113;

  private View view2131298854;

  private View view2131298850;

  private View view2131298431;

  private View view2131298427;

  private View view2131301658;

  private View view2131298429;

  @UiThread
  public RackRPPActivity_ViewBinding(RackRPPActivity target) {
    // Searches from the window's decor view, so every id is looked up across the whole window. The
    // content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RackRPPActivity_ViewBinding(final RackRPPActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is not under source or the
    // view is not of the requested class. The quoted text, such as field 'rackEt', names the
    // failing binding in that error.
    target.rackEt = Utils.findRequiredViewAsType(source, R.id.rpp_rackEt, "field 'rackEt'", EditText.class);
    target.shelf = Utils.findRequiredViewAsType(source, R.id.rpp_shelf, "field 'shelf'", TextView.class);
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.rpp_barcodeEt, "field 'barcodeEt'", EditText.class);
    target.goodInfo = Utils.findRequiredViewAsType(source, R.id.rpp_goodInfo, "field 'goodInfo'", TextView.class);
    target.widthEt = Utils.findRequiredViewAsType(source, R.id.rpp_width, "field 'widthEt'", EditText.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.rpp_height, "field 'height'", TextView.class);
    target.deep = Utils.findRequiredViewAsType(source, R.id.rpp_deep, "field 'deep'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.rpp_listView, "field 'listView'", ListView.class);
    // The one local view variable is reused for every clickable control, so each result is copied
    // into its own field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131300051 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a quick double tap reaches onClick once. The clicked view arrives as
    // p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rpp_rack_scan, "method 'onClick'");
    view2131299113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rpp_barcode_scan, "method 'onClick'");
    view2131298854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rpp_barcode_query, "method 'onClick'");
    view2131298850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rpp_shelf_reduce, "method 'onClick'");
    view2131298431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rpp_shelf_add, "method 'onClick'");
    view2131298427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rpp_reScan, "method 'onClick'");
    view2131301658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rpp_complete, "method 'onClick'");
    view2131298429 = view;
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
    RackRPPActivity target = this.target;
    // Reading and clearing target first makes a repeated unbind() fail fast instead of touching
    // views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields and, below, removing each listener breaks the links
    // between the view tree, this binding and the activity, so they can be garbage-collected after
    // the screen ends.
    target.rackEt = null;
    target.shelf = null;
    target.barcodeEt = null;
    target.goodInfo = null;
    target.widthEt = null;
    target.height = null;
    target.deep = null;
    target.listView = null;

    view2131300051.setOnClickListener(null);
    view2131300051 = null;
    view2131299113.setOnClickListener(null);
    view2131299113 = null;
    view2131298854.setOnClickListener(null);
    view2131298854 = null;
    view2131298850.setOnClickListener(null);
    view2131298850 = null;
    view2131298431.setOnClickListener(null);
    view2131298431 = null;
    view2131298427.setOnClickListener(null);
    view2131298427 = null;
    view2131301658.setOnClickListener(null);
    view2131301658 = null;
    view2131298429.setOnClickListener(null);
    view2131298429 = null;
  }
}
