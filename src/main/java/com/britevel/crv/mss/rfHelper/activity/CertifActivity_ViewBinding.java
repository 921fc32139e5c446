/*
 * Wires a CertifActivity to its views: the constructor looks up three text views, two edit fields
 * and a confirm button under a root view, stores them in the activity's fields, and routes confirm
 * clicks through a debouncing listener to the activity's onClick. unbind reverses this by clearing
 * the fields and the button's listener, and it may run only once per binding.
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

public class CertifActivity_ViewBinding implements Unbinder {
  private CertifActivity target;

  private View view2131165345;

  @UiThread
  public CertifActivity_ViewBinding(CertifActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertifActivity_ViewBinding(final CertifActivity target, View source) {
    this.target = target;

    View view;
    target.goodName = Utils.findRequiredViewAsType(source, R.id.certif_goodName, "field 'goodName'", TextView.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.certif_barcode, "field 'barcode'", TextView.class);
    target.vendorCode = Utils.findRequiredViewAsType(source, R.id.certif_vendorCode, "field 'vendorCode'", TextView.class);
    target.productDateEt = Utils.findRequiredViewAsType(source, R.id.certif_productDateEt, "field 'productDateEt'", EditText.class);
    target.inureDateEt = Utils.findRequiredViewAsType(source, R.id.certif_inureDateEt, "field 'inureDateEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.certif_confirm, "method 'onClick'");
    // Kept so that unbind can detach this listener later.
    view2131165345 = view;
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
    CertifActivity target = this.target;
    // A second unbind call ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goodName = null;
    target.barcode = null;
    target.vendorCode = null;
    target.productDateEt = null;
    target.inureDateEt = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    view2131165345.setOnClickListener(null);
    view2131165345 = null;
  }
}
