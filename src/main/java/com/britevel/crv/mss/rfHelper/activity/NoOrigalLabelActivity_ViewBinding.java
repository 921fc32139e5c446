/*
 * Connects the fourteen fields of the non-original-package query screen to NoOrigalLabelActivity.
 * Four of them are EditTexts (barcode, both dates, quantity) and the rest are text views. Clicks
 * on five views are routed to the activity's single onClick, which tells them apart by view id.
 * unbind nulls every field and listener so that no view is held after teardown, and calling it
 * twice throws.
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

public class NoOrigalLabelActivity_ViewBinding implements Unbinder {
  private NoOrigalLabelActivity target;

  /**
   * Each of the five view fields holds one clicked view so unbind can remove its listener. In
   * order, they pair with the title right button, the camera-scan icon, the query icon, the print
   * button and the production-date clear icon.
   */
  private View view2131689930;

  private View view2131689920;

  private View view2131689922;

  private View view2131689949;

  private View view2131689954;

  @UiThread
  public NoOrigalLabelActivity_ViewBinding(NoOrigalLabelActivity target) {
    // Lookups start at the window's decor view, so the activity's content must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoOrigalLabelActivity_ViewBinding(final NoOrigalLabelActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field when the id is absent or
    // the view is not of the given class. A layout change that drops one of these ids therefore
    // breaks binding when the screen starts.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.goods_query_scan_et, "field 'barcodeEt'", EditText.class);
    target.goodId = Utils.findRequiredViewAsType(source, R.id.goods_query_goodId_tv, "field 'goodId'", TextView.class);
    target.goodName = Utils.findRequiredViewAsType(source, R.id.goods_query_name_tv, "field 'goodName'", TextView.class);
    target.goods_specification_tv = Utils.findRequiredViewAsType(source, R.id.goods_specification_tv, "field 'goods_specification_tv'", TextView.class);
    target.goods_flowmodel_tv = Utils.findRequiredViewAsType(source, R.id.goods_flowmodel_tv, "field 'goods_flowmodel_tv'", TextView.class);
    target.goods_return_label__tv = Utils.findRequiredViewAsType(source, R.id.goods_return_label__tv, "field 'goods_return_label__tv'", TextView.class);
    target.goods_stock_sheft_tv = Utils.findRequiredViewAsType(source, R.id.goods_stock_sheft_tv, "field 'goods_stock_sheft_tv'", TextView.class);
    target.goods_sheft_tv = Utils.findRequiredViewAsType(source, R.id.goods_sheft_tv, "field 'goods_sheft_tv'", TextView.class);
    target.goods_expiration_date_tv = Utils.findRequiredViewAsType(source, R.id.goods_expiration_date_tv, "field 'goods_expiration_date_tv'", TextView.class);
    target.productdate_tv = Utils.findRequiredViewAsType(source, R.id.productdate_tv, "field 'productdate_tv'", EditText.class);
    target.enddate_tv = Utils.findRequiredViewAsType(source, R.id.enddate_tv, "field 'enddate_tv'", EditText.class);
    target.residuedays_tv = Utils.findRequiredViewAsType(source, R.id.residuedays_tv, "field 'residuedays_tv'", TextView.class);
    target.sealingdate_tv = Utils.findRequiredViewAsType(source, R.id.sealingdate_tv, "field 'sealingdate_tv'", TextView.class);
    target.count_et = Utils.findRequiredViewAsType(source, R.id.count_et, "field 'count_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131689930 = view;
    // The debouncing listener ignores a click that arrives before the previous click's handling
    // has finished, so rapid repeat taps do not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_scanCode_iv, "method 'onClick'");
    view2131689920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_scan_iv, "method 'onClick'");
    view2131689922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_print_btn, "method 'onClick'");
    view2131689949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.productdate_clear_Iv, "method 'onClick'");
    view2131689954 = view;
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
    NoOrigalLabelActivity target = this.target;
    // Guards against a second unbind. this.target is cleared before the later steps, so the guard
    // holds even if one of them throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeEt = null;
    target.goodId = null;
    target.goodName = null;
    target.goods_specification_tv = null;
    target.goods_flowmodel_tv = null;
    target.goods_return_label__tv = null;
    target.goods_stock_sheft_tv = null;
    target.goods_sheft_tv = null;
    target.goods_expiration_date_tv = null;
    target.productdate_tv = null;
    target.enddate_tv = null;
    target.residuedays_tv = null;
    target.sealingdate_tv = null;
    target.count_et = null;

    // Removing the listeners drops the views' references to anonymous classes that hold the
    // activity.
    view2131689930.setOnClickListener(null);
    view2131689930 = null;
    view2131689920.setOnClickListener(null);
    view2131689920 = null;
    view2131689922.setOnClickListener(null);
    view2131689922 = null;
    view2131689949.setOnClickListener(null);
    view2131689949 = null;
    view2131689954.setOnClickListener(null);
    view2131689954 = null;
  }
}
