/*
 * Connects StorageDetailActivity's annotated fields and click handler to the views under a root
 * view. The one-argument constructor uses the activity window's decor view as that root. The
 * two-argument constructor looks up the nine fields, checking each view's type, and wires six
 * clickable views to the activity's onClick through debouncing listeners. It keeps each of those
 * views in a field so it can be released later. unbind reverses all of this once: it nulls the
 * fields and removes the listeners, and a second call throws IllegalStateException.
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
import com.britevel.crv.mss.rfHelper.views.NumEditText;

public class StorageDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private StorageDetailActivity target;

  /**
   * Each of the six view fields holds one clickable view, so that unbind can remove its listener.
   */
  private View view2131165540;

  private View view2131165568;

  private View view2131165577;

  private View view2131165586;

  private View view2131166073;

  private View view2131166075;

  @UiThread
  public StorageDetailActivity_ViewBinding(StorageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageDetailActivity_ViewBinding(final StorageDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the layout lacks the id or the view has a different type.
    // The quoted text names the field in that failure.
    target.goods_query_scan_et = Utils.findRequiredViewAsType(source, R.id.goods_query_scan_et, "field 'goods_query_scan_et'", EditText.class);
    target.storageno_tv = Utils.findRequiredViewAsType(source, R.id.storageno_tv, "field 'storageno_tv'", TextView.class);
    target.goods_query_goodId_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_goodId_tv, "field 'goods_query_goodId_tv'", TextView.class);
    target.goods_query_name_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_name_tv, "field 'goods_query_name_tv'", TextView.class);
    target.goods_specification_tv = Utils.findRequiredViewAsType(source, R.id.goods_specification_tv, "field 'goods_specification_tv'", TextView.class);
    target.sale_storage_stock_tv = Utils.findRequiredViewAsType(source, R.id.sale_storage_stock_tv, "field 'sale_storage_stock_tv'", TextView.class);
    target.save_storage_stock_tv = Utils.findRequiredViewAsType(source, R.id.save_storage_stock_tv, "field 'save_storage_stock_tv'", TextView.class);
    target.total_stock_tv = Utils.findRequiredViewAsType(source, R.id.total_stock_tv, "field 'total_stock_tv'", TextView.class);
    target.goods_num_et = Utils.findRequiredViewAsType(source, R.id.goods_num_et, "field 'goods_num_et'", NumEditText.class);
    // Every click target passes the tapped view to the single onClick, which switches on its id.
    // The debouncing listener suppresses rapid repeat clicks, so one tap does not start two
    // requests.
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    view2131166073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_scancode_iv, "method 'onClick'");
    view2131165577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_query_iv, "method 'onClick'");
    view2131165568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_save_btn, "method 'onClick'");
    view2131165586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131166075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_finish_btn, "method 'onClick'");
    view2131165540 = view;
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
    StorageDetailActivity target = this.target;
    // target is nulled just below, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references and, below, the listeners, which capture the activity, lets the
    // views and the activity be released.
    target.goods_query_scan_et = null;
    target.storageno_tv = null;
    target.goods_query_goodId_tv = null;
    target.goods_query_name_tv = null;
    target.goods_specification_tv = null;
    target.sale_storage_stock_tv = null;
    target.save_storage_stock_tv = null;
    target.total_stock_tv = null;
    target.goods_num_et = null;

    view2131166073.setOnClickListener(null);
    view2131166073 = null;
    view2131165577.setOnClickListener(null);
    view2131165577 = null;
    view2131165568.setOnClickListener(null);
    view2131165568 = null;
    view2131165586.setOnClickListener(null);
    view2131165586 = null;
    view2131166075.setOnClickListener(null);
    view2131166075 = null;
    view2131165540.setOnClickListener(null);
    view2131165540 = null;
  }
}
