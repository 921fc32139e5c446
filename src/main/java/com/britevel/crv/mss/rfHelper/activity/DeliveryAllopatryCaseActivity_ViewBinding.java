/*
 * Connects DeliveryAllopatryCaseActivity to its layout. The constructors find the case-number
 * EditText and the ListView by id and store them in the activity's fields. They also put one
 * debounced click listener on each of six buttons, and every listener forwards to the activity's
 * onClick(View), which tells the buttons apart by view id. The button views are kept in fields so
 * that unbind() can remove their listeners later. Every lookup is required, so the layout must
 * already contain each id when a binding is built.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class DeliveryAllopatryCaseActivity_ViewBinding implements Unbinder {
  private DeliveryAllopatryCaseActivity target;

  private View view7f080069;

  private View view7f0801db;

  private View view7f0801dd;

  private View view7f0801de;

  private View view7f0801df;

  private View view7f0801e0;

  /**
   * Searches the window's decor view, so the activity's content view must be set before this runs.
   */
  @UiThread
  public DeliveryAllopatryCaseActivity_ViewBinding(DeliveryAllopatryCaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryAllopatryCaseActivity_ViewBinding(final DeliveryAllopatryCaseActivity target,
      View source) {
    this.target = target;

    // Holds each clickable view briefly before it is saved in its own field for unbind().
    View view;
    target.caseEt = Utils.findRequiredViewAsType(source, R.id.case_caseNo, "field 'caseEt'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.case_listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.title_rightBtn, "method 'onClick'");
    view7f080069 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // on this button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.case_scan, "method 'onClick'");
    view7f0801db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.case_new, "method 'onClick'");
    view7f0801dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.case_print, "method 'onClick'");
    view7f0801de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.case_last, "method 'onClick'");
    view7f0801df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.case_confirm, "method 'onClick'");
    view7f0801e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reads and clears target first, so a second call finds null and throws instead of touching
   * views twice. It then nulls the activity's view fields and removes each click listener, so the
   * views stop referring to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeliveryAllopatryCaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.caseEt = null;
    target.listView = null;

    view7f080069.setOnClickListener(null);
    view7f080069 = null;
    view7f0801db.setOnClickListener(null);
    view7f0801db = null;
    view7f0801dd.setOnClickListener(null);
    view7f0801dd = null;
    view7f0801de.setOnClickListener(null);
    view7f0801de = null;
    view7f0801df.setOnClickListener(null);
    view7f0801df = null;
    view7f0801e0.setOnClickListener(null);
    view7f0801e0 = null;
  }
}
