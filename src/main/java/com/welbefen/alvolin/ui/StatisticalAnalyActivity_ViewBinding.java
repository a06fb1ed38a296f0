/*
 * Finds the two views that StatisticalAnalyActivity marks with @BindView and assigns them to its
 * fields, and clears them on unbind. ll_newsdetail comes from the com.alvolin.mx.jbws resource
 * class, and action_bar comes from com.welbefen.kit. The one-argument constructor searches the
 * decor view, and findRequiredViewAsType throws for a missing or mistyped view.
 */
package com.welbefen.alvolin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvolin.mx.jbws.R;

public class StatisticalAnalyActivity_ViewBinding implements Unbinder {
  private StatisticalAnalyActivity target;

  @UiThread
  public StatisticalAnalyActivity_ViewBinding(StatisticalAnalyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticalAnalyActivity_ViewBinding(StatisticalAnalyActivity target, View source) {
    this.target = target;

    target.llNewsdetail = Utils.findRequiredViewAsType(source, R.id.ll_newsdetail, "field 'llNewsdetail'", LinearLayout.class);
    target.actionBar = Utils.findRequiredViewAsType(source, com.welbefen.kit.R.id.action_bar, "field 'actionBar'", ActionBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticalAnalyActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNewsdetail = null;
    target.actionBar = null;
  }
}
