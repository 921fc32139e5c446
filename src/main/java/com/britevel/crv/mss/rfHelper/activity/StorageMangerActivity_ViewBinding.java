/*
 * Binds StorageMangerActivity's shelf-number field and its two click targets, back and confirm, to
 * the activity. unbind undoes this exactly once.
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

public class StorageMangerActivity_ViewBinding implements Unbinder {
  private StorageMangerActivity target;

  private View view2131166043;

  private View view2131166073;

  @UiThread
  public StorageMangerActivity_ViewBinding(StorageMangerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageMangerActivity_ViewBinding(final StorageMangerActivity target, View source) {
    this.target = target;

    View view;
    // Fails when the layout has no view with this id or the view is not an EditText.
    target.storage_no_et = Utils.findRequiredViewAsType(source, R.id.storage_no_et, "field 'storage_no_et'", EditText.class);
    // Both clickable views forward to the activity's single onClick, which tells them apart by id.
    // Each view is kept in a field so unbind can remove its debouncing listener.
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    view2131166073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.storage_confirm_tv, "method 'onClick'");
    view2131166043 = view;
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
    StorageMangerActivity target = this.target;
    // target is nulled the first time, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field and the listeners drops every reference this binding holds to the
    // activity and its views.
    target.storage_no_et = null;

    view2131166073.setOnClickListener(null);
    view2131166073 = null;
    view2131166043.setOnClickListener(null);
    view2131166043 = null;
  }
}
