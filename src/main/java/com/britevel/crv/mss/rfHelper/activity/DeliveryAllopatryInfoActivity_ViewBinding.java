/*
 * Connects DeliveryAllopatryInfoActivity to its layout: the constructors store eleven views (the
 * barcode and quantity EditTexts and nine detail TextViews) in the activity's fields. They also
 * attach debounced click listeners to four buttons, the title button, scan, query and save, and
 * each listener forwards to the activity's onClick(View). The activity builds this binding through
 * ButterKnife.bind(this) right after setContentView, so every id is already in the view tree.
 * unbind() undoes all of this and may be called only once per instance.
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

public class DeliveryAllopatryInfoActivity_ViewBinding implements Unbinder {
  private DeliveryAllopatryInfoActivity target;

  private View view7f080069;

  private View view7f0801d1;

  private View view7f0801d2;

  private View view7f0801dc;

  /**
   * Searches the window's decor view, so the activity's content view must already be set.
   */
  @UiThread
  public DeliveryAllopatryInfoActivity_ViewBinding(DeliveryAllopatryInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryAllopatryInfoActivity_ViewBinding(final DeliveryAllopatryInfoActivity target,
      View source) {
    this.target = target;

    // Holds each button view briefly before it is saved in its own field for unbind().
    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not the given class, and
    // the description string names the field in that error.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.allop_barcodeEt, "field 'barcodeEt'", EditText.class);
    target.goodId = Utils.findRequiredViewAsType(source, R.id.allop_goodId, "field 'goodId'", TextView.class);
    target.goodName = Utils.findRequiredViewAsType(source, R.id.allop_goodName, "field 'goodName'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.allop_category, "field 'category'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.allop_spec, "field 'spec'", TextView.class);
    target.askQty = Utils.findRequiredViewAsType(source, R.id.allop_askQty, "field 'askQty'", TextView.class);
    target.confirmQty = Utils.findRequiredViewAsType(source, R.id.allop_confirmQty, "field 'confirmQty'", TextView.class);
    target.stockQty = Utils.findRequiredViewAsType(source, R.id.allop_stockQty, "field 'stockQty'", TextView.class);
    target.caseQty = Utils.findRequiredViewAsType(source, R.id.allop_caseQty, "field 'caseQty'", TextView.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.allop_reason, "field 'reason'", TextView.class);
    target.qtyEt = Utils.findRequiredViewAsType(source, R.id.allop_qty, "field 'qtyEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view7f080069 = view;
    // Debounced listeners ignore taps that come in quick succession, so a double tap on save or
    // query sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.allop_barcode_scan, "method 'onClick'");
    view7f0801d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.allop_barcode_query, "method 'onClick'");
    view7f0801d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.allop_saveBtn, "method 'onClick'");
    view7f0801dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears target first so a repeat call throws. It then nulls all eleven view fields and removes
   * the four click listeners, so no view keeps a reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeliveryAllopatryInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeEt = null;
    target.goodId = null;
    target.goodName = null;
    target.category = null;
    target.spec = null;
    target.askQty = null;
    target.confirmQty = null;
    target.stockQty = null;
    target.caseQty = null;
    target.reason = null;
    target.qtyEt = null;

    view7f080069.setOnClickListener(null);
    view7f080069 = null;
    view7f0801d1.setOnClickListener(null);
    view7f0801d1 = null;
    view7f0801d2.setOnClickListener(null);
    view7f0801d2 = null;
    view7f0801dc.setOnClickListener(null);
    view7f0801dc = null;
  }
}
