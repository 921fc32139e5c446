/*
 * Connects a CertifInfoActivity to its views. Eight text views are looked up under a root view and
 * stored in the activity's fields. The previous, next, first and last page buttons each get a
 * debouncing listener that forwards the click to the activity's single onClick, which tells them
 * apart by view id. unbind clears all fields and listeners and throws if it is called a second
 * time.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class CertifInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private CertifInfoActivity target;

  /**
   * This field and the three below it hold the previous, next, first and last page buttons, in
   * that order, so that unbind can detach their listeners.
   */
  private View view2131165355;

  private View view2131165354;

  private View view2131165348;

  private View view2131165352;

  @UiThread
  public CertifInfoActivity_ViewBinding(CertifInfoActivity target) {
    // The decor view is searched, so setContentView must run first, as it does in
    // CertifInfoActivity.initView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertifInfoActivity_ViewBinding(final CertifInfoActivity target, View source) {
    this.target = target;

    // A single local is reused for each button lookup; each result is copied to its own field
    // before the next lookup overwrites it.
    View view;
    target.goodName = Utils.findRequiredViewAsType(source, R.id.certif_goodName, "field 'goodName'", TextView.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.certif_barcode, "field 'barcode'", TextView.class);
    target.vendorCode = Utils.findRequiredViewAsType(source, R.id.certif_vendorCode, "field 'vendorCode'", TextView.class);
    target.certifName = Utils.findRequiredViewAsType(source, R.id.certif_certifName, "field 'certifName'", TextView.class);
    target.certifCode = Utils.findRequiredViewAsType(source, R.id.certif_certifCode, "field 'certifCode'", TextView.class);
    target.codeId = Utils.findRequiredViewAsType(source, R.id.certif_codeId, "field 'codeId'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.certif_dateTime, "field 'dateTime'", TextView.class);
    target.countNum = Utils.findRequiredViewAsType(source, R.id.certif_countNum, "field 'countNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.certif_prePage, "method 'onClick'");
    view2131165355 = view;
    // The debouncing wrapper drops rapid repeat taps instead of forwarding each one, so a quick
    // double tap does not page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.certif_nextPage, "method 'onClick'");
    view2131165354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.certif_firstPage, "method 'onClick'");
    view2131165348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.certif_lastPage, "method 'onClick'");
    view2131165352 = view;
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
    CertifInfoActivity target = this.target;
    // Guards against a second unbind after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goodName = null;
    target.barcode = null;
    target.vendorCode = null;
    target.certifName = null;
    target.certifCode = null;
    target.codeId = null;
    target.dateTime = null;
    target.countNum = null;

    // Removing each listener releases that anonymous class's hold on the activity.
    view2131165355.setOnClickListener(null);
    view2131165355 = null;
    view2131165354.setOnClickListener(null);
    view2131165354 = null;
    view2131165348.setOnClickListener(null);
    view2131165348 = null;
    view2131165352.setOnClickListener(null);
    view2131165352 = null;
  }
}
