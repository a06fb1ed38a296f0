/*
 * Binds WorkOrderComplaintActivity's action bar, note field, submit button and person label to its
 * layout, and sends clicks on the submit button and on the person row to onViewClicked. The person
 * row gets a listener but no field, so only its view is kept, for unbind. unbind nulls the four
 * fields and detaches both listeners, and it throws if called a second time.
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

public class WorkOrderComplaintActivity_ViewBinding implements Unbinder {
  private WorkOrderComplaintActivity target;

  private View btnComplaintView;
  private View relComplaintPersonView;

  @UiThread
  public WorkOrderComplaintActivity_ViewBinding(WorkOrderComplaintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrderComplaintActivity_ViewBinding(final WorkOrderComplaintActivity target,
      View source) {
    this.target = target;

    View view;
    // Here R is the kit resource class, so the action bar id uses it directly while the other ids
    // are qualified with the jbws package, matching the activity's annotations.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.edtSuggestContent = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content, "field 'edtSuggestContent'", EditText.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_complaint, "field 'btn_complaint' and method 'onViewClicked'");
    target.btn_complaint = Utils.castView(view, com.alvolin.mx.jbws.R.id.btn_complaint, "field 'btn_complaint'", TextView.class);
    btnComplaintView = view;
    // Debounced, so a quick double tap on submit reaches onViewClicked once and does not start two
    // key requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_complaint_person = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_complaint_person, "field 'tv_complaint_person'", TextView.class);
    // The description names only the method because no field is bound for this row. A missing id
    // still throws here at bind time.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.rel_complaint_person, "method 'onViewClicked'");
    relComplaintPersonView = view;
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
    WorkOrderComplaintActivity target = this.target;
    // A second call to unbind fails here, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.edtSuggestContent = null;
    target.btn_complaint = null;
    target.tv_complaint_person = null;

    // Removing both listeners drops their references to the activity through target.
    btnComplaintView.setOnClickListener(null);
    btnComplaintView = null;
    relComplaintPersonView.setOnClickListener(null);
    relComplaintPersonView = null;
  }
}
