/*
 * Connects EventAssignedActivity to its layout: the constructor fills actionBar,
 * edtSuggestContent, btn_event_assign, tv_choose_zpr and tv_sxzpr, and attaches debouncing click
 * listeners to btn_event_assign and rel_choose_assign that both call onViewClicked. unbind
 * reverses this by nulling the five fields and detaching both listeners, and it may run only once.
 */
package com.welbefen.alvolin.management.ui;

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

public class EventAssignedActivity_ViewBinding implements Unbinder {
  private EventAssignedActivity target;

  private View view2131298547;

  private View view2131296565;

  @UiThread
  public EventAssignedActivity_ViewBinding(EventAssignedActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventAssignedActivity_ViewBinding(final EventAssignedActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.edtSuggestContent = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content, "field 'edtSuggestContent'", EditText.class);
    // btn_event_assign is both a field and a click target, so it is found once, then cast, and the
    // same view gets the listener.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_event_assign, "field 'btn_event_assign' and method 'onViewClicked'");
    // castView throws if the view is not a TextView.
    target.btn_event_assign = Utils.castView(view, com.alvolin.mx.jbws.R.id.btn_event_assign, "field 'btn_event_assign'", TextView.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_choose_zpr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_choose_zpr, "field 'tv_choose_zpr'", TextView.class);
    target.tv_sxzpr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_sxzpr, "field 'tv_sxzpr'", TextView.class);
    // rel_choose_assign has no field; its view is kept only so unbind can detach the listener.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.rel_choose_assign, "method 'onViewClicked'");
    view2131298547 = view;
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
    EventAssignedActivity target = this.target;
    // Throws on a second call, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.edtSuggestContent = null;
    target.btn_event_assign = null;
    target.tv_choose_zpr = null;
    target.tv_sxzpr = null;

    // Removing the listeners drops their hold on the activity.
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131298547.setOnClickListener(null);
    view2131298547 = null;
  }
}
