/*
 * Binds ChooseLeaderActivity's action bar, list view and start button to views found under the
 * given root, by default the window's decor view, and nulls them on unbind. Each lookup throws if
 * its id is missing or the view has the wrong type, so the layout must contain all three.
 */
package com.welbefen.alvolin.workorder.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class ChooseLeaderActivity_ViewBinding implements Unbinder {
  private ChooseLeaderActivity target;

  @UiThread
  public ChooseLeaderActivity_ViewBinding(ChooseLeaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseLeaderActivity_ViewBinding(ChooseLeaderActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.listView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.listView, "field 'listView'", ListView.class);
    target.btn_start = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.btn_start, "field 'btn_start'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseLeaderActivity target = this.target;
    // target is cleared first, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.listView = null;
    target.btn_start = null;
  }
}
