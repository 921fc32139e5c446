/*
 * Connects CheckLoopInfoActivity to its layout. It assigns the six views to the activity's fields
 * and sends clicks on the scan, query, save and right title buttons to the activity's single
 * onClick. Each clickable view is kept in a field so that unbind can remove its listener. unbind
 * clears the activity's fields and listeners once; a second call throws.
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

public class CheckLoopInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the repeat-unbind guard relies on that.
   */
  private CheckLoopInfoActivity target;

  private View view2131166075;

  private View view2131165690;

  private View view2131165689;

  private View view2131165694;

  @UiThread
  public CheckLoopInfoActivity_ViewBinding(CheckLoopInfoActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckLoopInfoActivity_ViewBinding(final CheckLoopInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type, so a
    // layout change fails at bind time.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.loop_barcodeEt, "field 'barcodeEt'", EditText.class);
    target.goodId = Utils.findRequiredViewAsType(source, R.id.loop_goodId, "field 'goodId'", TextView.class);
    target.goodNameTv = Utils.findRequiredViewAsType(source, R.id.loop_name, "field 'goodNameTv'", TextView.class);
    target.loopQtyTv = Utils.findRequiredViewAsType(source, R.id.loop_qty, "field 'loopQtyTv'", TextView.class);
    // The two count fields are bound as EditText because the user types into them and onClick
    // reads their text.
    target.shopQtyEt = Utils.findRequiredViewAsType(source, R.id.loop_shopQty, "field 'shopQtyEt'", EditText.class);
    target.afterQtyEt = Utils.findRequiredViewAsType(source, R.id.loop_afterQty, "field 'afterQtyEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131166075 = view;
    // DebouncingOnClickListener ignores a click that arrives very soon after another, so a quick
    // double tap produces a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners forward to the same method, which tells the views apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loop_barcode_scan, "method 'onClick'");
    view2131165690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loop_barcode_query, "method 'onClick'");
    view2131165689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The save button goes through the same debouncing listener as the other buttons.
    view = Utils.findRequiredView(source, R.id.loop_saveTv, "method 'onClick'");
    view2131165694 = view;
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
    CheckLoopInfoActivity target = this.target;
    // Stops a second unbind from running on views that are already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so the activity no longer holds them once it is
    // unbound.
    target.barcodeEt = null;
    target.goodId = null;
    target.goodNameTv = null;
    target.loopQtyTv = null;
    target.shopQtyEt = null;
    target.afterQtyEt = null;

    // Removing each listener drops the listener's reference to the activity.
    view2131166075.setOnClickListener(null);
    view2131166075 = null;
    view2131165690.setOnClickListener(null);
    view2131165690 = null;
    view2131165689.setOnClickListener(null);
    view2131165689 = null;
    view2131165694.setOnClickListener(null);
    view2131165694 = null;
  }
}
