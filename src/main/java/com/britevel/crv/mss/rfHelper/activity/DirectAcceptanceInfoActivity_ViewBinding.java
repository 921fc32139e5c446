/*
 * Binds a DirectAcceptanceInfoActivity's views to its fields and sends clicks on six views to its
 * onClick, then undoes both in unbind. The constructor looks up thirteen required views by id and
 * casts each to its field's type. It then sets a debouncing click listener on six more views and
 * keeps each of those views in a field so unbind can detach the listener later. unbind is meant to
 * run once, after construction; a second call throws because target has already been cleared.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class DirectAcceptanceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null here marks the binding as cleared, and unbind's guard checks
   * for exactly that.
   */
  private DirectAcceptanceInfoActivity target;

  /**
   * Each of the six View fields keeps one click-bound view, so unbind can remove its listener
   * without looking the view up again.
   */
  private View view2131166075;

  private View view2131165825;

  private View view2131165823;

  private View view2131165808;

  private View view2131165458;

  private View view2131165457;

  @UiThread
  public DirectAcceptanceInfoActivity_ViewBinding(DirectAcceptanceInfoActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found;
    // the content view must already be set, otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DirectAcceptanceInfoActivity_ViewBinding(final DirectAcceptanceInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is not of the given class; the
    // quoted text names the field in that error.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.product_barcodeEt, "field 'barcodeEt'", EditText.class);
    target.goodNameTv = Utils.findRequiredViewAsType(source, R.id.product_goodNameTv, "field 'goodNameTv'", TextView.class);
    target.goodIdTv = Utils.findRequiredViewAsType(source, R.id.product_goodIdTv, "field 'goodIdTv'", TextView.class);
    target.qaDaysTv = Utils.findRequiredViewAsType(source, R.id.product_qaDaysTv, "field 'qaDaysTv'", TextView.class);
    target.goodSpecTv = Utils.findRequiredViewAsType(source, R.id.product_goodSpecTv, "field 'goodSpecTv'", TextView.class);
    target.noHaveQtyTv = Utils.findRequiredViewAsType(source, R.id.product_noHaveQtyTv, "field 'noHaveQtyTv'", TextView.class);
    target.haveQtyTv = Utils.findRequiredViewAsType(source, R.id.product_haveQtyTv, "field 'haveQtyTv'", TextView.class);
    target.batchNoEt = Utils.findRequiredViewAsType(source, R.id.product_batchNoEt, "field 'batchNoEt'", EditText.class);
    target.productDateEt = Utils.findRequiredViewAsType(source, R.id.product_productDateEt, "field 'productDateEt'", EditText.class);
    target.inureDateEt = Utils.findRequiredViewAsType(source, R.id.product_inureDateEt, "field 'inureDateEt'", EditText.class);
    target.numEt = Utils.findRequiredViewAsType(source, R.id.product_numEt, "field 'numEt'", EditText.class);
    target.sRB = Utils.findRequiredViewAsType(source, R.id.accept_scattered, "field 'sRB'", RadioButton.class);
    target.tRB = Utils.findRequiredViewAsType(source, R.id.accept_together, "field 'tRB'", RadioButton.class);
    // All six click targets share target.onClick, which has to tell them apart by view id; the
    // debouncing listener drops rapid repeat clicks so a double tap does not run an action twice.
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131166075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_scan_Iv, "method 'onClick'");
    view2131165825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_quert_Iv, "method 'onClick'");
    view2131165823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_clear_Iv, "method 'onClick'");
    view2131165808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.direct_saveTv, "method 'onClick'");
    view2131165458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.direct_certifTv, "method 'onClick'");
    view2131165457 = view;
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
    DirectAcceptanceInfoActivity target = this.target;
    // Guards against a second unbind, which would otherwise find the stored views already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a later call trips the guard even if this call fails
    // partway through.
    this.target = null;

    // After this, activity code that reads these fields sees null, so it must not touch them once
    // the binding is released.
    target.barcodeEt = null;
    target.goodNameTv = null;
    target.goodIdTv = null;
    target.qaDaysTv = null;
    target.goodSpecTv = null;
    target.noHaveQtyTv = null;
    target.haveQtyTv = null;
    target.batchNoEt = null;
    target.productDateEt = null;
    target.inureDateEt = null;
    target.numEt = null;
    target.sRB = null;
    target.tRB = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    view2131166075.setOnClickListener(null);
    view2131166075 = null;
    view2131165825.setOnClickListener(null);
    view2131165825 = null;
    view2131165823.setOnClickListener(null);
    view2131165823 = null;
    view2131165808.setOnClickListener(null);
    view2131165808 = null;
    view2131165458.setOnClickListener(null);
    view2131165458 = null;
    view2131165457.setOnClickListener(null);
    view2131165457 = null;
  }
}
