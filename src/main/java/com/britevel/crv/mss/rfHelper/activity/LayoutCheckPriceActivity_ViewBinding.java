/*
 * Binds the views of LayoutCheckPriceActivity for ButterKnife. The constructor stores five
 * looked-up widgets in the activity's fields and routes clicks from five further views to the
 * activity's single onClick, which tells them apart by view id. Each clickable view is kept in a
 * field so that unbind can detach its listener and drop the references. unbind must run at most
 * once after construction.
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

public class LayoutCheckPriceActivity_ViewBinding implements Unbinder {
  private LayoutCheckPriceActivity target;

  private View titleRightBtnView;
  private View scanIvView;
  private View queryIvView;
  private View tagScanIvView;
  private View saveTvView;

  @UiThread
  public LayoutCheckPriceActivity_ViewBinding(LayoutCheckPriceActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LayoutCheckPriceActivity_ViewBinding(final LayoutCheckPriceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist with the given type. The description string names the
    // field in the error raised if it does not.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.layout_check_price_barcodeEt, "field 'barcodeEt'", EditText.class);
    target.goodIdTv = Utils.findRequiredViewAsType(source, R.id.layout_check_price_goodIdTv, "field 'goodIdTv'", TextView.class);
    target.goodSpecTv = Utils.findRequiredViewAsType(source, R.id.layout_check_price_goodSpecTv, "field 'goodSpecTv'", TextView.class);
    target.goodNameTv = Utils.findRequiredViewAsType(source, R.id.layout_check_price_goodNameTv, "field 'goodNameTv'", TextView.class);
    target.priceTagEt = Utils.findRequiredViewAsType(source, R.id.layout_check_price_tagEt, "field 'priceTagEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    // The view is kept so unbind can remove this listener later.
    titleRightBtnView = view;
    // The debouncing listener suppresses rapid repeat taps, so the scan, query and save requests
    // are not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check_price_scanIv, "method 'onClick'");
    scanIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check_price_queryIv, "method 'onClick'");
    queryIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check_price_tagScanIv, "method 'onClick'");
    tagScanIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check_price_saveTv, "method 'onClick'");
    saveTvView = view;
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
    LayoutCheckPriceActivity target = this.target;
    // A second unbind call is rejected because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the check above catches any later unbind call.
    this.target = null;

    target.barcodeEt = null;
    target.goodIdTv = null;
    target.goodSpecTv = null;
    target.goodNameTv = null;
    target.priceTagEt = null;

    titleRightBtnView.setOnClickListener(null);
    titleRightBtnView = null;
    scanIvView.setOnClickListener(null);
    scanIvView = null;
    queryIvView.setOnClickListener(null);
    queryIvView = null;
    tagScanIvView.setOnClickListener(null);
    tagScanIvView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
