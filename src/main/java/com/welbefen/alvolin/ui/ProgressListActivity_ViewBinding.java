/*
 * Finds the two views that ProgressListActivity marks with @BindView and assigns them to its
 * fields, and clears those fields again on unbind. The one-argument constructor searches the
 * window's decor view. A view that is missing or of the wrong type makes findRequiredViewAsType
 * throw, and its message names the quoted field.
 */
package com.welbefen.alvolin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class ProgressListActivity_ViewBinding implements Unbinder {
  private ProgressListActivity target;

  @UiThread
  public ProgressListActivity_ViewBinding(ProgressListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgressListActivity_ViewBinding(ProgressListActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.progressLst = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.progressLst, "field 'progressLst'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressListActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.progressLst = null;
  }
}
