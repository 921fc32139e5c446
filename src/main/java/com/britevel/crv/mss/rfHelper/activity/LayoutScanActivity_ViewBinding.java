/*
 * Connects LayoutScanActivity to its layout. The constructor looks up the six bound fields by id
 * and gives four clickable views a DebouncingOnClickListener, and every listener forwards to
 * target.onClick. The four click views are kept in fields only so that unbind can detach their
 * listeners. unbind then nulls the activity's fields, and a second call throws because target has
 * already been cleared.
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

public class LayoutScanActivity_ViewBinding implements Unbinder {
  private LayoutScanActivity target;

  private View titleRightBtnView;
  private View scanBarcodeScanView;
  private View scanBarcodeQueryView;
  private View scanSaveTvView;

  @UiThread
  public LayoutScanActivity_ViewBinding(LayoutScanActivity target) {
    // Without an explicit source view, the activity's whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LayoutScanActivity_ViewBinding(final LayoutScanActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing from the
    // layout.
    target.barcodeEt = Utils.findRequiredViewAsType(source, R.id.scan_barcodeEt, "field 'barcodeEt'", EditText.class);
    target.goodIdTv = Utils.findRequiredViewAsType(source, R.id.scan_goodId, "field 'goodIdTv'", TextView.class);
    target.goodNameTv = Utils.findRequiredViewAsType(source, R.id.scan_name, "field 'goodNameTv'", TextView.class);
    target.specTv = Utils.findRequiredViewAsType(source, R.id.scan_spec, "field 'specTv'", TextView.class);
    target.aftQtyTv = Utils.findRequiredViewAsType(source, R.id.scan_afterQty, "field 'aftQtyTv'", TextView.class);
    target.qtyEt = Utils.findRequiredViewAsType(source, R.id.scan_qty, "field 'qtyEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    titleRightBtnView = view;
    // Every click target shares one handler; LayoutScanActivity.onClick tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_barcode_scan, "method 'onClick'");
    scanBarcodeScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_barcode_query, "method 'onClick'");
    scanBarcodeQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_saveTv, "method 'onClick'");
    scanSaveTvView = view;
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
    LayoutScanActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails fast rather than detaching
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeEt = null;
    target.goodIdTv = null;
    target.goodNameTv = null;
    target.specTv = null;
    target.aftQtyTv = null;
    target.qtyEt = null;

    // Removing the listeners drops their references to the activity, which the anonymous classes
    // hold through the captured target.
    titleRightBtnView.setOnClickListener(null);
    titleRightBtnView = null;
    scanBarcodeScanView.setOnClickListener(null);
    scanBarcodeScanView = null;
    scanBarcodeQueryView.setOnClickListener(null);
    scanBarcodeQueryView = null;
    scanSaveTvView.setOnClickListener(null);
    scanSaveTvView = null;
  }
}
