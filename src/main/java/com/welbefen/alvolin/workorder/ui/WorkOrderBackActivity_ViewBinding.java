/*
 * Binds WorkOrderBackActivity's action bar, reason field and return button, and routes clicks on
 * the button to onViewClicked. The button view is kept in its own field so unbind can remove the
 * click listener as well as null the activity's fields. Each lookup throws if an id is missing or
 * the view has the wrong type.
 */
package com.welbefen.alvolin.workorder.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class WorkOrderBackActivity_ViewBinding implements Unbinder {
  private WorkOrderBackActivity target;

  private View view2131296622;

  @UiThread
  public WorkOrderBackActivity_ViewBinding(WorkOrderBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrderBackActivity_ViewBinding(final WorkOrderBackActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.edtSuggestContent = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content, "field 'edtSuggestContent'", EditText.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_work__order_back, "field 'btn_work__order_back' and method 'onViewClicked'");
    target.btn_work__order_back = Utils.castView(view, com.alvolin.mx.jbws.R.id.btn_work__order_back, "field 'btn_work__order_back'", TextView.class);
    view2131296622 = view;
    // DebouncingOnClickListener drops a click that arrives before its posted re-enable has run on
    // the main thread. A quick double tap therefore sends one key request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws.
    this.target = null;

    target.actionBar = null;
    target.edtSuggestContent = null;
    target.btn_work__order_back = null;

    // Removing the listener drops its reference to the activity, which it holds through target.
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
  }
}
