/*
 * Finds the three views that StreetHeadlinesActivity marks with @BindView and assigns them to its
 * fields, and clears them on unbind. All three ids come from the com.alvolin.mx.jbws resource
 * class. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * throws when a view is missing or is not of the requested type.
 */
package com.welbefen.alvolin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvolin.mx.jbws.R;
import com.welbefen.kit.ui.widget.skin.MXThemeTitleBarStateRelativeLayout;

public class StreetHeadlinesActivity_ViewBinding implements Unbinder {
  private StreetHeadlinesActivity target;

  @UiThread
  public StreetHeadlinesActivity_ViewBinding(StreetHeadlinesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StreetHeadlinesActivity_ViewBinding(StreetHeadlinesActivity target, View source) {
    this.target = target;

    target.llNewsdetail = Utils.findRequiredViewAsType(source, R.id.ll_newsdetail, "field 'llNewsdetail'", LinearLayout.class);
    target.current_network = Utils.findRequiredViewAsType(source, R.id.current_network, "field 'current_network'", TextView.class);
    // The view found for system_handle must be a MXThemeTitleBarStateRelativeLayout or a subclass,
    // or the lookup throws.
    target.system_handle = Utils.findRequiredViewAsType(source, R.id.system_handle, "field 'system_handle'", MXThemeTitleBarStateRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StreetHeadlinesActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNewsdetail = null;
    target.current_network = null;
    target.system_handle = null;
  }
}
