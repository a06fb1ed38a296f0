/*
 * Binds the views of WorkOrderDealWithActivity's layout onto its fields and sends clicks on the
 * btn_work_order_deal_with view to its onViewClicked. The constructor finds each id under a source
 * view, casts it and stores it on the target. unbind later nulls those same fields and detaches
 * the click listener, so it runs once, after binding.
 */
package com.welbefen.alvolin.workorder.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class WorkOrderDealWithActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private WorkOrderDealWithActivity target;

  /**
   * Kept apart from the target's field so unbind can still remove the click listener after that
   * field is nulled.
   */
  private View btnWorkOrderDealWithView;

  @UiThread
  public WorkOrderDealWithActivity_ViewBinding(WorkOrderDealWithActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's content can be
    // found; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrderDealWithActivity_ViewBinding(final WorkOrderDealWithActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has another type, naming the quoted
    // field in the message.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.edt_suggest_content_gdjbclqk = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content_gdjbclqk, "field 'edt_suggest_content_gdjbclqk'", EditText.class);
    target.edt_suggest_content_gdbljg = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content_gdbljg, "field 'edt_suggest_content_gdbljg'", EditText.class);
    target.edt_suggest_content_next = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content_next, "field 'edt_suggest_content_next'", EditText.class);
    target.tv_next_title = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_next_title, "field 'tv_next_title'", TextView.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_work_order_deal_with, "field 'btn_work_order_deal_with' and method 'onViewClicked'");
    target.btn_work_order_deal_with = Utils.castView(view, com.alvolin.mx.jbws.R.id.btn_work_order_deal_with, "field 'btn_work_order_deal_with'", TextView.class);
    btnWorkOrderDealWithView = view;
    // Debounced listener: a burst of rapid taps reaches onViewClicked once instead of once per
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recyclerView_deal = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.recyclerView_deal, "field 'recyclerView_deal'", RecyclerView.class);
    target.tvSuggestPhotonum = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_suggest_photonum, "field 'tvSuggestPhotonum'", TextView.class);
    target.tv_cbr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_cbr, "field 'tv_cbr'", TextView.class);
    target.tv_csfzr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_csfzr, "field 'tv_csfzr'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderDealWithActivity target = this.target;
    // A second unbind fails here instead of touching a target that is already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.edt_suggest_content_gdjbclqk = null;
    target.edt_suggest_content_gdbljg = null;
    target.edt_suggest_content_next = null;
    target.tv_next_title = null;
    target.btn_work_order_deal_with = null;
    target.recyclerView_deal = null;
    target.tvSuggestPhotonum = null;
    target.tv_cbr = null;
    target.tv_csfzr = null;

    // Removing the listener stops clicks reaching the activity after unbind.
    btnWorkOrderDealWithView.setOnClickListener(null);
    btnWorkOrderDealWithView = null;
  }
}
