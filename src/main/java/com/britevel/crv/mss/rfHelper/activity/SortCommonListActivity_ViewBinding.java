/*
 * Assigns the layout's listView into SortCommonListActivity's listView field and clears it again
 * on unbind; no click handling is wired.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.crv.mss.R;

public class SortCommonListActivity_ViewBinding implements Unbinder {
  private SortCommonListActivity target;

  @UiThread
  public SortCommonListActivity_ViewBinding(SortCommonListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortCommonListActivity_ViewBinding(SortCommonListActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortCommonListActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

  }
}
