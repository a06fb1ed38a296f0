/*
 * Binds OrderListActivity's action bar, recycler view, refresh view and placeholder text and icon
 * to views found under the given root, and nulls all five on unbind. The one-argument constructor
 * uses the activity window's decor view as that root. Each lookup throws if the id is missing or
 * the view is of another type, so a layout lacking any of them fails at bind time rather than on
 * first use.
 */
package com.welbefen.alvolin.workorder.ui;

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

public class OrderListActivity_ViewBinding implements Unbinder {
  private OrderListActivity target;

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.xRefreshView, "field 'xRefreshView'", XRefreshView.class);
    target.tv_ful = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_ful, "field 'tv_ful'", TextView.class);
    target.iv_ful = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.iv_ful, "field 'iv_ful'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListActivity target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.recyclerView = null;
    target.xRefreshView = null;
    target.tv_ful = null;
    target.iv_ful = null;
  }
}
