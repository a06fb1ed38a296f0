/*
 * Connects DailyInspectionActivity to its layout: the constructor looks up actionBar and
 * textureMapView and attaches debouncing click listeners to iv_znz, iv_location and iv_end, all
 * routed to onViewClicked. The clicked views are kept in fields so unbind can detach their
 * listeners and drop the references to the activity.
 */
package com.welbefen.alvolin.management.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.welbefen.kit.R;

public class DailyInspectionActivity_ViewBinding implements Unbinder {
  private DailyInspectionActivity target;

  private View view2131297502;

  private View view2131297456;

  private View view2131297441;

  @UiThread
  public DailyInspectionActivity_ViewBinding(DailyInspectionActivity target) {
    // Without an explicit root, views are searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyInspectionActivity_ViewBinding(final DailyInspectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails when binding.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.textureMapView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.textureMapView, "field 'textureMapView'", MapView.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.iv_znz, "method 'onViewClicked'");
    view2131297502 = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onViewClicked'");
    view2131297456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.iv_end, "method 'onViewClicked'");
    view2131297441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyInspectionActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.textureMapView = null;

    // Clearing the listeners drops the anonymous classes' hold on the activity.
    view2131297502.setOnClickListener(null);
    view2131297502 = null;
    view2131297456.setOnClickListener(null);
    view2131297456 = null;
    view2131297441.setOnClickListener(null);
    view2131297441 = null;
  }
}
