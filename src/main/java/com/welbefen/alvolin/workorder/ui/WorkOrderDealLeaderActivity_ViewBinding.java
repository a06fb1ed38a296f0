/*
 * Binds the views of a WorkOrderDealLeaderActivity's layout into its fields and routes clicks on
 * two of them to its onViewClicked method; unbind later undoes all of this. The one-argument
 * constructor uses the window's decor view as the search root and hands off to the two-argument
 * one. That constructor finds each view by id, casts it to the field's type and stores it on the
 * target, and a missing or wrongly typed view makes the lookup throw. The two clickable views are
 * also kept in fields so that unbind can detach their listeners.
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

public class WorkOrderDealLeaderActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind and is null afterwards, which is how a second unbind call is detected.
   */
  private WorkOrderDealLeaderActivity target;

  /**
   * Kept so that unbind can remove the click listener from the deal button; the field below does
   * the same for the leader chooser.
   */
  private View view7f0b0110;

  private View view7f0b0130;

  @UiThread
  public WorkOrderDealLeaderActivity_ViewBinding(WorkOrderDealLeaderActivity target) {
    // Searches the whole window, so the activity's content view must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrderDealLeaderActivity_ViewBinding(final WorkOrderDealLeaderActivity target,
      View source) {
    this.target = target;

    View view;
    // The action bar id comes from the kit's R class, while every other id comes from the app
    // module's R class.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.edt_suggest_content_gdjbclqk = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content_gdjbclqk, "field 'edt_suggest_content_gdjbclqk'", EditText.class);
    target.edt_suggest_content_gdbljg = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content_gdbljg, "field 'edt_suggest_content_gdbljg'", EditText.class);
    target.edt_suggest_content_next = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content_next, "field 'edt_suggest_content_next'", EditText.class);
    target.tv_next_title = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_next_title, "field 'tv_next_title'", TextView.class);
    // The same local variable is reused for each view that needs both a field and a click
    // listener.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_work_order_deal_with, "field 'btn_work_order_deal_with' and method 'onViewClicked'");
    target.btn_work_order_deal_with = Utils.castView(view, com.alvolin.mx.jbws.R.id.btn_work_order_deal_with, "field 'btn_work_order_deal_with'", TextView.class);
    view7f0b0110 = view;
    // Both listeners call the same onViewClicked, so that method must tell the two views apart by
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView_deal = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.recyclerView_deal, "field 'recyclerView_deal'", RecyclerView.class);
    target.tvSuggestPhotonum = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_suggest_photonum, "field 'tvSuggestPhotonum'", TextView.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_choose_fgld, "field 'tv_choose_fgld' and method 'onViewClicked'");
    target.tv_choose_fgld = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_choose_fgld, "field 'tv_choose_fgld'", TextView.class);
    view7f0b0130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_csfzr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_csfzr, "field 'tv_csfzr'", TextView.class);
    target.tv_cbr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_cbr, "field 'tv_cbr'", TextView.class);
    // The view is cast to EditText, so the activity's field must be declared as EditText or a
    // supertype of it.
    target.tv_dh = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_dh, "field 'tv_dh'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderDealLeaderActivity target = this.target;
    // Reading the target before clearing it makes a repeat call fail at this point rather than
    // touching fields that are already null.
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
    target.tv_choose_fgld = null;
    target.tv_csfzr = null;
    target.tv_cbr = null;
    target.tv_dh = null;

    // Removing the listeners drops the anonymous classes' references to the old target, so the
    // views no longer hold the activity.
    view7f0b0110.setOnClickListener(null);
    view7f0b0110 = null;
    view7f0b0130.setOnClickListener(null);
    view7f0b0130 = null;
  }
}
