/*
 * Connects ScheduCommandActivity's view fields to the views in its layout, and clears them again
 * on unbind.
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

public class ScheduCommandActivity_ViewBinding implements Unbinder {
  private ScheduCommandActivity target;

  @UiThread
  public ScheduCommandActivity_ViewBinding(ScheduCommandActivity target) {
    // Searches the activity's decor view, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduCommandActivity_ViewBinding(ScheduCommandActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the field in that error.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.xRefreshView, "field 'xRefreshView'", XRefreshView.class);
    target.tv_ful = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_ful, "field 'tv_ful'", TextView.class);
    target.iv_ful = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.iv_ful, "field 'iv_ful'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduCommandActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws; afterwards the
    // activity's view fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.recyclerView = null;
    target.xRefreshView = null;
    target.tv_ful = null;
    target.iv_ful = null;
  }
}
