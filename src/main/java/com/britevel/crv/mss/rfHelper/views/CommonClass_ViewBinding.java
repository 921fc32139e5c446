/*
 * Connects CommonClass to its layout. It looks up barcodeEt and attaches debounced click listeners
 * to the three clickable ids, each forwarding to target.onClick. The constructor keeps each view
 * so unbind can detach its listener. The one-argument constructor binds against the activity's
 * decor view. unbind clears the field and the listeners and nulls target, so a second call throws
 * IllegalStateException.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class CommonClass_ViewBinding implements Unbinder {
  private CommonClass target;

  private View titleRightBtnView;
  private View acceptScanIvView;
  private View acceptConfirmTvView;

  @UiThread
  public CommonClass_ViewBinding(CommonClass target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonClass_ViewBinding(final CommonClass target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks the id, with the quoted field or method name in the
    // message, rather than failing later on a null view.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.allop_barcodeEt, "field 'barcodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    titleRightBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has run again
    // after a previous click on any of these views, so a quick double tap fires onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_scanIv, "method 'onClick'");
    acceptScanIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_confirmTv, "method 'onClick'");
    acceptConfirmTvView = view;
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
    CommonClass target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything is what makes a second unbind fail at the check
    // above.
    this.target = null;

    target.barcodeEt = null;

    titleRightBtnView.setOnClickListener(null);
    titleRightBtnView = null;
    acceptScanIvView.setOnClickListener(null);
    acceptScanIvView = null;
    acceptConfirmTvView.setOnClickListener(null);
    acceptConfirmTvView = null;
  }
}
