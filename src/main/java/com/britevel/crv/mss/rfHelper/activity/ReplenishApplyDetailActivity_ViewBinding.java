/*
 * Ties ReplenishApplyDetailActivity to its layout. The constructor fills twenty-two view fields of
 * the activity: nineteen text views, two EditTexts and one NumEditText. It then routes six
 * clickable views to the activity's one onClick. unbind clears the fields and listeners and
 * refuses a second call.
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

public class ReplenishApplyDetailActivity_ViewBinding implements Unbinder {
  private ReplenishApplyDetailActivity target;

  /**
   * Each of these six fields keeps one clicked view for unbind. They are declared in a different
   * order than they are assigned, so match each to its view by the assignment in the constructor,
   * not by position.
   */
  private View view2131166073;

  private View view2131165757;

  private View view2131165737;

  private View view2131165754;

  private View view2131165736;

  private View view2131166075;

  @UiThread
  public ReplenishApplyDetailActivity_ViewBinding(ReplenishApplyDetailActivity target) {
    // Looks up views from the decor view, the whole window, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplenishApplyDetailActivity_ViewBinding(final ReplenishApplyDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Every lookup throws IllegalStateException with the quoted field description when the id is
    // missing or the view has another class. The first failure stops binding, leaving the later
    // fields unset.
    target.order_barcode_et = Utils.findRequiredViewAsType(source, R.id.order_barcode_et, "field 'order_barcode_et'", EditText.class);
    target.order_goodName_tv = Utils.findRequiredViewAsType(source, R.id.order_goodName_tv, "field 'order_goodName_tv'", TextView.class);
    target.order_goodId_tv = Utils.findRequiredViewAsType(source, R.id.order_goodId_tv, "field 'order_goodId_tv'", TextView.class);
    target.order_vender_tv = Utils.findRequiredViewAsType(source, R.id.order_vender_tv, "field 'order_vender_tv'", TextView.class);
    target.order_allQty_tv = Utils.findRequiredViewAsType(source, R.id.order_allQty_tv, "field 'order_allQty_tv'", TextView.class);
    target.order_spec_tv = Utils.findRequiredViewAsType(source, R.id.order_spec_tv, "field 'order_spec_tv'", TextView.class);
    target.order_lackDays_tv = Utils.findRequiredViewAsType(source, R.id.order_lackDays_tv, "field 'order_lackDays_tv'", TextView.class);
    target.order_prodArea_tv = Utils.findRequiredViewAsType(source, R.id.order_prodArea_tv, "field 'order_prodArea_tv'", TextView.class);
    target.order_outStockQty_tv = Utils.findRequiredViewAsType(source, R.id.order_outStockQty_tv, "field 'order_outStockQty_tv'", TextView.class);
    target.order_inStockQty_tv = Utils.findRequiredViewAsType(source, R.id.order_inStockQty_tv, "field 'order_inStockQty_tv'", TextView.class);
    target.order_goodStatus_tv = Utils.findRequiredViewAsType(source, R.id.order_goodStatus_tv, "field 'order_goodStatus_tv'", TextView.class);
    target.order_DMS_tv = Utils.findRequiredViewAsType(source, R.id.order_DMS_tv, "field 'order_DMS_tv'", TextView.class);
    target.order_oneDay_tv = Utils.findRequiredViewAsType(source, R.id.order_oneDay_tv, "field 'order_oneDay_tv'", TextView.class);
    target.order_threeDays_tv = Utils.findRequiredViewAsType(source, R.id.order_threeDays_tv, "field 'order_threeDays_tv'", TextView.class);
    target.order_oneWeek_tv = Utils.findRequiredViewAsType(source, R.id.order_oneWeek_tv, "field 'order_oneWeek_tv'", TextView.class);
    target.order_fourWeeks_tv = Utils.findRequiredViewAsType(source, R.id.order_fourWeeks_tv, "field 'order_fourWeeks_tv'", TextView.class);
    target.order_locateInfo_Tv = Utils.findRequiredViewAsType(source, R.id.order_locateInfo_Tv, "field 'order_locateInfo_Tv'", TextView.class);
    target.order_saveDelete_tv = Utils.findRequiredViewAsType(source, R.id.order_saveDelete_tv, "field 'order_saveDelete_tv'", TextView.class);
    target.order_outOrderDate_tv = Utils.findRequiredViewAsType(source, R.id.order_outOrderDate_tv, "field 'order_outOrderDate_tv'", TextView.class);
    target.order_categoryId_tv = Utils.findRequiredViewAsType(source, R.id.order_categoryId_tv, "field 'order_categoryId_tv'", TextView.class);
    target.order_reasonCode_Et = Utils.findRequiredViewAsType(source, R.id.order_reasonCode_Et, "field 'order_reasonCode_Et'", EditText.class);
    // Typed as NumEditText, so the layout must use that class for this id.
    target.order_num_Et = Utils.findRequiredViewAsType(source, R.id.order_num_Et, "field 'order_num_Et'", NumEditText.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    view2131166073 = view;
    // The back button is also routed to target.onClick. If the activity calls
    // BaseActivity.initTitleBar as well, whichever setOnClickListener runs last wins, since a view
    // keeps one click listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_barcode_scanIv, "method 'onClick'");
    view2131165737 = view;
    // Each handler forwards the clicked view unchanged. The debouncing base swallows a click that
    // arrives before the previous one is released, so quick double taps on scan or save run once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_barcode_queryIv, "method 'onClick'");
    view2131165736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_reasonCode_queryIv, "method 'onClick'");
    view2131165754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_save_Btn, "method 'onClick'");
    view2131165757 = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplenishApplyDetailActivity target = this.target;
    // The local copy is taken and this.target cleared first, so a repeated unbind throws here
    // rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so anything in the activity running later,
    // such as a delayed callback, must check them before use.
    target.order_barcode_et = null;
    target.order_goodName_tv = null;
    target.order_goodId_tv = null;
    target.order_vender_tv = null;
    target.order_allQty_tv = null;
    target.order_spec_tv = null;
    target.order_lackDays_tv = null;
    target.order_prodArea_tv = null;
    target.order_outStockQty_tv = null;
    target.order_inStockQty_tv = null;
    target.order_goodStatus_tv = null;
    target.order_DMS_tv = null;
    target.order_oneDay_tv = null;
    target.order_threeDays_tv = null;
    target.order_oneWeek_tv = null;
    target.order_fourWeeks_tv = null;
    target.order_locateInfo_Tv = null;
    target.order_saveDelete_tv = null;
    target.order_outOrderDate_tv = null;
    target.order_categoryId_tv = null;
    target.order_reasonCode_Et = null;
    target.order_num_Et = null;

    // Listeners are removed before the references are dropped. Each anonymous listener holds the
    // target, so leaving them set would keep the activity reachable through its views.
    view2131166073.setOnClickListener(null);
    view2131166073 = null;
    view2131165737.setOnClickListener(null);
    view2131165737 = null;
    view2131165736.setOnClickListener(null);
    view2131165736 = null;
    view2131165754.setOnClickListener(null);
    view2131165754 = null;
    view2131165757.setOnClickListener(null);
    view2131165757 = null;
    view2131166075.setOnClickListener(null);
    view2131166075 = null;
  }
}
