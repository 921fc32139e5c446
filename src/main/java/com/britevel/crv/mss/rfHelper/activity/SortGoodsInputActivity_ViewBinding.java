/*
 * Binds SortGoodsInputActivity to its layout. Fourteen views, two of them EditTexts, are assigned
 * into the activity, then five clickable views forward their clicks to its one onClick. Several
 * field names differ from their view ids, so the quoted descriptions name the field while the R.id
 * names the view. unbind clears everything and cannot be repeated.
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

public class SortGoodsInputActivity_ViewBinding implements Unbinder {
  private SortGoodsInputActivity target;

  /**
   * One field per clicked view, kept so that unbind can remove its listener.
   */
  private View view2131690001;

  private View view2131690002;

  private View view2131690003;

  private View view2131690004;

  private View view2131690005;

  @UiThread
  public SortGoodsInputActivity_ViewBinding(SortGoodsInputActivity target) {
    // Looks up views from the window's decor view, so the content view must be set before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortGoodsInputActivity_ViewBinding(final SortGoodsInputActivity target, View source) {
    this.target = target;

    View view;
    // Field and id names diverge here: barcodeEt, goodId, goodName and type read goods_query_*
    // views, so searching the layout for the field name finds nothing. A failed lookup throws
    // IllegalStateException quoting the field name.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.goods_query_scan_et, "field 'barcodeEt'", EditText.class);
    target.goodId = Utils.findRequiredViewAsType(source, R.id.goods_query_goodId_tv, "field 'goodId'", TextView.class);
    target.goodName = Utils.findRequiredViewAsType(source, R.id.goods_query_name_tv, "field 'goodName'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.goods_query_type_tv, "field 'type'", TextView.class);
    target.goods_expiration_date_tv = Utils.findRequiredViewAsType(source, R.id.goods_expiration_date_tv, "field 'goods_expiration_date_tv'", TextView.class);
    target.goods_specification_tv = Utils.findRequiredViewAsType(source, R.id.goods_specification_tv, "field 'goods_specification_tv'", TextView.class);
    target.goods_positon_tv = Utils.findRequiredViewAsType(source, R.id.goods_positon_tv, "field 'goods_positon_tv'", TextView.class);
    target.suggeststock_tv = Utils.findRequiredViewAsType(source, R.id.suggeststock_tv, "field 'suggeststock_tv'", TextView.class);
    target.detailpositon_tv = Utils.findRequiredViewAsType(source, R.id.detailpositon_tv, "field 'detailpositon_tv'", TextView.class);
    target.alrealycheckcount_tv = Utils.findRequiredViewAsType(source, R.id.alrealycheckcount_tv, "field 'alrealycheckcount_tv'", TextView.class);
    target.versionnum_tv = Utils.findRequiredViewAsType(source, R.id.versionnum_tv, "field 'versionnum_tv'", TextView.class);
    target.uploadgoodscount_tv = Utils.findRequiredViewAsType(source, R.id.uploadgoodscount_tv, "field 'uploadgoodscount_tv'", TextView.class);
    target.unitnum_tv = Utils.findRequiredViewAsType(source, R.id.unitnum_tv, "field 'unitnum_tv'", TextView.class);
    // count_et is a plain EditText, unlike the NumEditText quantity fields bound for the guarantee
    // and replenish screens.
    target.count_et = Utils.findRequiredViewAsType(source, R.id.count_et, "field 'count_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.savegoods_btn, "method 'onClick'");
    view2131690001 = view;
    // Each of the five listeners forwards to target.onClick. The debouncing base drops a second
    // click made before the first is released, so a double tap on save runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sortgoodsfinish_btn, "method 'onClick'");
    view2131690002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // goods_query_scan_iv and goods_query_scanCode_iv are two different ids; both are required and
    // both are sent to onClick, which branches on each.
    view = Utils.findRequiredView(source, R.id.goods_query_scan_iv, "method 'onClick'");
    view2131690003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // title_rightBtn is the same id BaseActivity stores as titleRBtn. A view keeps only one click
    // listener, so whichever setOnClickListener runs last decides what the button does.
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131690004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_query_scanCode_iv, "method 'onClick'");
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
    SortGoodsInputActivity target = this.target;
    // target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeEt = null;
    target.goodId = null;
    target.goodName = null;
    target.type = null;
    target.goods_expiration_date_tv = null;
    target.goods_specification_tv = null;
    target.goods_positon_tv = null;
    target.suggeststock_tv = null;
    target.detailpositon_tv = null;
    target.alrealycheckcount_tv = null;
    target.versionnum_tv = null;
    target.uploadgoodscount_tv = null;
    target.unitnum_tv = null;
    target.count_et = null;

    // The listeners hold the target, so removing them keeps the views from holding on to the
    // activity.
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
