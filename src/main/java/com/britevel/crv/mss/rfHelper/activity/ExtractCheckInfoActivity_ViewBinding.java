/*
 * Connects ExtractCheckInfoActivity to its layout. The constructor looks up the seven input and
 * display views by id and stores them in the activity's fields. It then gives each of eight
 * clickable views a listener that forwards the click to the activity's onClick. The one-argument
 * constructor searches from the window's decor view. unbind undoes all of this once: it nulls the
 * activity's view fields and detaches every listener, and a second call throws.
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

public class ExtractCheckInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that bindings are already cleared.
   */
  private ExtractCheckInfoActivity target;

  /**
   * Each of these fields holds one clickable view found in the constructor, kept only so unbind
   * can remove its click listener.
   */
  private View view2131166075;

  private View view2131165369;

  private View view2131165371;

  private View view2131165368;

  private View view2131165373;

  private View view2131165362;

  private View view2131165370;

  private View view2131165364;

  @UiThread
  public ExtractCheckInfoActivity_ViewBinding(ExtractCheckInfoActivity target) {
    // Uses the whole window's decor view as the root, so the activity's content view must already
    // be set, as initView does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCheckInfoActivity_ViewBinding(final ExtractCheckInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted description names the field that was being bound and appears in the failure
    // message if the id is missing or the view has another type.
    target.cellEt = Utils.findRequiredViewAsType(source, R.id.check_message_rack_et, "field 'cellEt'", EditText.class);
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.check_message_scan_et, "field 'barcodeEt'", EditText.class);
    target.goodName = Utils.findRequiredViewAsType(source, R.id.check_message_name_tv, "field 'goodName'", TextView.class);
    target.goodId = Utils.findRequiredViewAsType(source, R.id.check_message_code_tv, "field 'goodId'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.check_message_standard_tv, "field 'spec'", TextView.class);
    target.haveQty = Utils.findRequiredViewAsType(source, R.id.check_message_ypsl_tv, "field 'haveQty'", TextView.class);
    target.qtyEt = Utils.findRequiredViewAsType(source, R.id.check_message_goods_amount_et, "field 'qtyEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view2131166075 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after the previous one, so a
    // quick double tap does not, for example, start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_message_rack_scan_iv, "method 'onClick'");
    view2131165369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_message_scanCode_iv, "method 'onClick'");
    view2131165371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_message_rack_iv, "method 'onClick'");
    view2131165368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_message_scan_iv, "method 'onClick'");
    view2131165373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_message_amountTag_et, "method 'onClick'");
    view2131165362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_message_save_btn, "method 'onClick'");
    view2131165370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_message_done_btn, "method 'onClick'");
    view2131165364 = view;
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
    ExtractCheckInfoActivity target = this.target;
    // A second unbind fails here instead of dereferencing views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so they must not be touched once unbind has
    // run.
    target.cellEt = null;
    target.barcodeEt = null;
    target.goodName = null;
    target.goodId = null;
    target.spec = null;
    target.haveQty = null;
    target.qtyEt = null;

    // Detaching each listener breaks its reference to target, and the view fields are then nulled.
    view2131166075.setOnClickListener(null);
    view2131166075 = null;
    view2131165369.setOnClickListener(null);
    view2131165369 = null;
    view2131165371.setOnClickListener(null);
    view2131165371 = null;
    view2131165368.setOnClickListener(null);
    view2131165368 = null;
    view2131165373.setOnClickListener(null);
    view2131165373 = null;
    view2131165362.setOnClickListener(null);
    view2131165362 = null;
    view2131165370.setOnClickListener(null);
    view2131165370 = null;
    view2131165364.setOnClickListener(null);
    view2131165364 = null;
  }
}
