/*
 * Connects the @BindView fields of FreshBreakOrderActivity to the views of its layout and routes
 * clicks from five views to its onClick. The constructor looks up each view under a root view,
 * assigns the fields, and attaches a click listener to each clickable view. It keeps each of those
 * views in a field so that unbind can later detach their listeners. unbind clears the activity's
 * view fields and the kept views, and throws IllegalStateException if called a second time.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class FreshBreakOrderActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null in unbind, which marks the binding as
   * cleared.
   */
  private FreshBreakOrderActivity target;

  /**
   * Holds the title right button, one of the five clickable views kept only so that unbind can
   * remove their listeners.
   */
  private View view2131166075;

  /**
   * Holds the camera-scan view, which is also assigned to an activity field.
   */
  private View view2131165574;

  /**
   * Holds the search view, which is also assigned to an activity field.
   */
  private View view2131165576;

  /**
   * Holds the save view, which has a listener but no activity field.
   */
  private View view2131165880;

  /**
   * Holds the finish view, which has a listener but no activity field.
   */
  private View view2131165498;

  @UiThread
  public FreshBreakOrderActivity_ViewBinding(FreshBreakOrderActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreshBreakOrderActivity_ViewBinding(final FreshBreakOrderActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is missing or is not of the
    // expected type.
    target.goods_query_scan_et = Utils.findRequiredViewAsType(source, R.id.goods_query_scan_et, "field 'goods_query_scan_et'", EditText.class);
    // One lookup serves both the field and the click listener; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.goods_query_scanCode_iv, "field 'goods_query_scanCode_iv' and method 'onClick'");
    target.goods_query_scanCode_iv = Utils.castView(view, R.id.goods_query_scanCode_iv, "field 'goods_query_scanCode_iv'", RelativeLayout.class);
    view2131165574 = view;
    // The debouncing listener suppresses repeated clicks in quick succession before forwarding to
    // the activity's single onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_scan_iv, "field 'goods_query_scan_iv' and method 'onClick'");
    target.goods_query_scan_iv = Utils.castView(view, R.id.goods_query_scan_iv, "field 'goods_query_scan_iv'", RelativeLayout.class);
    view2131165576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.goods_query_goodId_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_goodId_tv, "field 'goods_query_goodId_tv'", TextView.class);
    target.goods_query_name_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_name_tv, "field 'goods_query_name_tv'", TextView.class);
    target.goods_query_type_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_type_tv, "field 'goods_query_type_tv'", TextView.class);
    target.typename_tv = Utils.findRequiredViewAsType(source, R.id.typename_tv, "field 'typename_tv'", TextView.class);
    target.saleunit_tv = Utils.findRequiredViewAsType(source, R.id.saleunit_tv, "field 'saleunit_tv'", TextView.class);
    target.purchasingprice_tv = Utils.findRequiredViewAsType(source, R.id.purchasingprice_tv, "field 'purchasingprice_tv'", TextView.class);
    target.saleprice_tv = Utils.findRequiredViewAsType(source, R.id.saleprice_tv, "field 'saleprice_tv'", TextView.class);
    target.inventorycount_tv = Utils.findRequiredViewAsType(source, R.id.inventorycount_tv, "field 'inventorycount_tv'", TextView.class);
    target.freshcode_tv = Utils.findRequiredViewAsType(source, R.id.freshcode_tv, "field 'freshcode_tv'", TextView.class);
    target.count_tv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'count_tv'", EditText.class);
    target.freshcode_ll = Utils.findRequiredViewAsType(source, R.id.freshcode_ll, "field 'freshcode_ll'", LinearLayout.class);
    // The save, title and finish views only need click handling, so they are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.save_tv, "method 'onClick'");
    view2131165880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131166075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_tv, "method 'onClick'");
    view2131165498 = view;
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
    FreshBreakOrderActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-cleared view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means that any activity code touching a view after unbind gets a
    // NullPointerException.
    target.goods_query_scan_et = null;
    target.goods_query_scanCode_iv = null;
    target.goods_query_scan_iv = null;
    target.goods_query_goodId_tv = null;
    target.goods_query_name_tv = null;
    target.goods_query_type_tv = null;
    target.typename_tv = null;
    target.saleunit_tv = null;
    target.purchasingprice_tv = null;
    target.saleprice_tv = null;
    target.inventorycount_tv = null;
    target.freshcode_tv = null;
    target.count_tv = null;
    target.freshcode_ll = null;

    // Removing the listeners stops the views from calling back into the activity once the binding
    // is cleared.
    view2131165574.setOnClickListener(null);
    view2131165574 = null;
    view2131165576.setOnClickListener(null);
    view2131165576 = null;
    view2131165880.setOnClickListener(null);
    view2131165880 = null;
    view2131166075.setOnClickListener(null);
    view2131166075 = null;
    view2131165498.setOnClickListener(null);
    view2131165498 = null;
  }
}
