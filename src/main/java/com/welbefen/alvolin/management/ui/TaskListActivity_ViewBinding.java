/*
 * Binds TaskListActivity's five annotated view fields by looking up each id under a root view, and
 * unbind clears them again. No click listeners are attached, so there is nothing else to release.
 * The single-argument constructor searches the window's decor view, so the content view must be
 * set first.
 */
package com.welbefen.alvolin.management.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbefen.alvolin.view.XRecycleveiw.XRefreshView;
import com.welbefen.kit.R;

public class TaskListActivity_ViewBinding implements Unbinder {
  private TaskListActivity target;

  @UiThread
  public TaskListActivity_ViewBinding(TaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskListActivity_ViewBinding(TaskListActivity target, View source) {
    this.target = target;

    // The action bar id comes from the kit R class and the rest from the jbws R class; a missing
    // id throws at bind time with the quoted field name in the message.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.xRefreshView, "field 'xRefreshView'", XRefreshView.class);
    target.tv_ful = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_ful, "field 'tv_ful'", TextView.class);
    target.iv_ful = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.iv_ful, "field 'iv_ful'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskListActivity target = this.target;
    // The target is cleared before the fields, so a second call to unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.recyclerView = null;
    target.xRefreshView = null;
    target.tv_ful = null;
    target.iv_ful = null;
  }
}
