/*
 * Connects BigImageForWorkOrderActivity's action bar field to its view and clears it again on
 * unbind; the image view is not handled here. The lookup throws if the action bar id is absent or
 * the view is not an ActionBarView.
 */
package com.welbefen.alvolin.workorder.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class BigImageForWorkOrderActivity_ViewBinding implements Unbinder {
  private BigImageForWorkOrderActivity target;

  @UiThread
  public BigImageForWorkOrderActivity_ViewBinding(BigImageForWorkOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigImageForWorkOrderActivity_ViewBinding(BigImageForWorkOrderActivity target,
      View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigImageForWorkOrderActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
  }
}
