/*
 * Connects CoreActivity's view fields to views in its layout and routes clicks on the state label
 * to onViewClicked, then clears those links in unbind. The constructor must run after the layout
 * is set, since every lookup is required, and unbind may run only once.
 */
package com.welbefen.alvolin.core;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbefen.alvolin.view.XRecycleveiw.XRefreshView;
import com.welbefen.kit.R;

public class CoreActivity_ViewBinding implements Unbinder {
  private CoreActivity target;

  private View tvStateView;

  @UiThread
  public CoreActivity_ViewBinding(CoreActivity target) {
    // With only the activity given, views are looked up under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoreActivity_ViewBinding(final CoreActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.xRefreshView, "field 'xRefreshView'", XRefreshView.class);
    target.tv_syjf = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_syjf, "field 'tv_syjf'", TextView.class);
    // Looked up as a plain View first because the same view needs both the cast field and a click
    // listener.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_state, "field 'tvState' and method 'onViewClicked'");
    target.tvState = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_state, "field 'tvState'", TextView.class);
    // Kept so unbind can still remove the listener after the activity's field is cleared.
    tvStateView = view;
    // The debouncing listener filters rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tv_jrjf = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_jrjf, "field 'tv_jrjf'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoreActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.recyclerView = null;
    target.xRefreshView = null;
    target.tv_syjf = null;
    target.tvState = null;
    target.tv_jrjf = null;

    tvStateView.setOnClickListener(null);
    tvStateView = null;
  }
}
