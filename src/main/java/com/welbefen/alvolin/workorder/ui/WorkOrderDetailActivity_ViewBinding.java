/*
 * Binds WorkOrderDetailActivity's view fields to views looked up by id under a root view, and
 * sends clicks on the three operation text views to the activity's single onViewClicked handler.
 * Each lookup is "required", so a missing id or wrong view type fails the constructor with an
 * exception that carries the description string. unbind reverses everything: it clears the fields,
 * detaches the listeners, and can run only once.
 */
package com.welbefen.alvolin.workorder.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;
import alvolin.it.com.baselib.view.MyGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class WorkOrderDetailActivity_ViewBinding implements Unbinder {
  private WorkOrderDetailActivity target;

  /**
   * These keep the raw clickable views so unbind can remove their listeners after the activity's
   * fields have been cleared.
   */
  private View tvOptBackView;

  private View tvOptZbView;

  private View tvOptDealWithView;

  @UiThread
  public WorkOrderDetailActivity_ViewBinding(WorkOrderDetailActivity target) {
    // Uses the window's decor view as the search root, so it must run after the activity's content
    // view is set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrderDetailActivity_ViewBinding(final WorkOrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    // Every id after the action bar comes from a different R class than action_bar.
    target.gvEventdetail = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.gv_eventdetail, "field 'gvEventdetail'", MyGridView.class);
    target.gv_accessory = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.gv_accessory, "field 'gv_accessory'", MyGridView.class);
    target.scrollViewEventdetail = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.scrollView_eventdetail, "field 'scrollViewEventdetail'", ScrollView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_address_up = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_address_up, "field 'tv_address_up'", TextView.class);
    target.tv_time_up = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_time_up, "field 'tv_time_up'", TextView.class);
    target.tv_tv_appeal_person = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_tv_appeal_person, "field 'tv_tv_appeal_person'", TextView.class);
    // The view is found and cast in two steps so the uncast View can be kept in tvOptBackView for
    // listener removal.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_opt_back, "field 'tvOptBack' and method 'onViewClicked'");
    target.tvOptBack = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_opt_back, "field 'tvOptBack'", TextView.class);
    tvOptBackView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three buttons share this handler, so onViewClicked must tell them apart by the
        // clicked view, for example by its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_opt_zb, "field 'tvOptZb' and method 'onViewClicked'");
    target.tvOptZb = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_opt_zb, "field 'tvOptZb'", TextView.class);
    tvOptZbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_opt_deal_with, "field 'tvOptDealWith' and method 'onViewClicked'");
    target.tvOptDealWith = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_opt_deal_with, "field 'tvOptDealWith'", TextView.class);
    tvOptDealWithView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_sqsm_desc = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_sqsm_desc, "field 'tv_sqsm_desc'", TextView.class);
    target.lin_opt = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.lin_opt, "field 'lin_opt'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderDetailActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.gvEventdetail = null;
    target.gv_accessory = null;
    target.scrollViewEventdetail = null;
    target.tv_title = null;
    target.tv_num = null;
    target.tv_address_up = null;
    target.tv_time_up = null;
    target.tv_tv_appeal_person = null;
    target.tvOptBack = null;
    target.tvOptZb = null;
    target.tvOptDealWith = null;
    target.tv_sqsm_desc = null;
    target.lin_opt = null;

    // Removing the listeners drops the anonymous listeners, which hold the activity, from the
    // views.
    tvOptBackView.setOnClickListener(null);
    tvOptBackView = null;
    tvOptZbView.setOnClickListener(null);
    tvOptZbView = null;
    tvOptDealWithView.setOnClickListener(null);
    tvOptDealWithView = null;
  }
}
