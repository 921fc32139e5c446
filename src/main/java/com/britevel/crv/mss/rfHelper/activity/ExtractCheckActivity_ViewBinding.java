/*
 * ButterKnife binder for ExtractCheckActivity. The constructor looks up the required views,
 * assigns orderEt and placeEt on the target, and attaches debouncing click listeners to the title
 * right button, the confirm button and the scan icon, each forwarding to target.onClick. It keeps
 * those three views so that unbind can detach their listeners and clear the target fields. unbind
 * works only once.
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

public class ExtractCheckActivity_ViewBinding implements Unbinder {
  private ExtractCheckActivity target;

  /**
   * These three fields hold the click-bound views only so that unbind can remove their listeners.
   */
  private View view2131166075;

  private View view2131165837;

  private View view2131165842;

  @UiThread
  public ExtractCheckActivity_ViewBinding(ExtractCheckActivity target) {
    // Binds against the window's decor view, so the activity must have called setContentView
    // first, as initView does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCheckActivity_ViewBinding(final ExtractCheckActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.orderEt = Utils.findRequiredViewAsType(source, R.id.record_number_et, "field 'orderEt'", EditText.class);
    target.placeEt = Utils.findRequiredViewAsType(source, R.id.record_save_address_et, "field 'placeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131166075 = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // starts one scan or one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_confirm_btn, "method 'onClick'");
    view2131165837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_scanCode_iv, "method 'onClick'");
    view2131165842 = view;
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
    ExtractCheckActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderEt = null;
    target.placeEt = null;

    view2131166075.setOnClickListener(null);
    view2131166075 = null;
    view2131165837.setOnClickListener(null);
    view2131165837 = null;
    view2131165842.setOnClickListener(null);
    view2131165842 = null;
  }
}
