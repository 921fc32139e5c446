/*
 * Connects GuaranteeActivity's view fields and click handling to its layout. The constructor looks
 * up ten views and assigns them into the activity's fields, then hooks five clickable views to the
 * activity's single onClick. unbind undoes both and may run only once per binding.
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

public class GuaranteeActivity_ViewBinding implements Unbinder {
  private GuaranteeActivity target;

  /**
   * Each of these five fields keeps one clicked view so that unbind can detach its listener.
   */
  private View view2131690001;

  private View view2131690002;

  private View view2131690003;

  private View view2131690004;

  private View view2131690005;

  @UiThread
  public GuaranteeActivity_ViewBinding(GuaranteeActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window;
    // the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeActivity_ViewBinding(final GuaranteeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent or
    // the view is of another class. A layout change therefore surfaces here rather than as a later
    // null.
    target.goods_query_scan_et = Utils.findRequiredViewAsType(source, R.id.goods_query_scan_et, "field 'goods_query_scan_et'", EditText.class);
    target.goods_query_name_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_name_tv, "field 'goods_query_name_tv'", TextView.class);
    target.goods_query_goodId_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_goodId_tv, "field 'goods_query_goodId_tv'", TextView.class);
    target.goods_query_type_tv = Utils.findRequiredViewAsType(source, R.id.goods_query_type_tv, "field 'goods_query_type_tv'", TextView.class);
    target.return_tag_tv = Utils.findRequiredViewAsType(source, R.id.return_tag_tv, "field 'return_tag_tv'", TextView.class);
    target.goods_expirationdate_tv = Utils.findRequiredViewAsType(source, R.id.goods_expirationdate_tv, "field 'goods_expirationdate_tv'", TextView.class);
    target.goods_stock_tv = Utils.findRequiredViewAsType(source, R.id.goods_stock_tv, "field 'goods_stock_tv'", TextView.class);
    target.produced_date_et = Utils.findRequiredViewAsType(source, R.id.produced_date_et, "field 'produced_date_et'", EditText.class);
    target.expire_date_et = Utils.findRequiredViewAsType(source, R.id.expire_date_et, "field 'expire_date_et'", EditText.class);
    // The quantity field must be a NumEditText; a plain EditText under this id fails the type
    // check.
    target.goods_num_et = Utils.findRequiredViewAsType(source, R.id.goods_num_et, "field 'goods_num_et'", NumEditText.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    view2131690001 = view;
    // All five listeners forward to the same target.onClick, which must branch on the view's id.
    // The debouncing wrapper drops a click that arrives before the main thread re-enables clicking
    // after the last one, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_query_iv, "method 'onClick'");
    view2131690002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_scancode_iv, "method 'onClick'");
    view2131690003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_save_btn, "method 'onClick'");
    view2131690004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131690005 = view;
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
    GuaranteeActivity target = this.target;
    // this.target is cleared before the fields, so a second unbind fails fast with this exception
    // instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's views; code in the activity that runs after this
    // must not touch them.
    target.goods_query_scan_et = null;
    target.goods_query_name_tv = null;
    target.goods_query_goodId_tv = null;
    target.goods_query_type_tv = null;
    target.return_tag_tv = null;
    target.goods_expirationdate_tv = null;
    target.goods_stock_tv = null;
    target.produced_date_et = null;
    target.expire_date_et = null;
    target.goods_num_et = null;

    // Each anonymous listener holds the target, so removing them breaks the view-to-activity
    // reference.
    view2131690001.setOnClickListener(null);
    view2131690001 = null;
    view2131690002.setOnClickListener(null);
    view2131690002 = null;
    view2131690003.setOnClickListener(null);
    view2131690003 = null;
    view2131690004.setOnClickListener(null);
    view2131690004 = null;
    view2131690005.setOnClickListener(null);
    view2131690005 = null;
  }
}
