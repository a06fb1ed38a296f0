/*
 * Wires the activity's action bar, text field and submit button from a root view, and routes
 * submit clicks to onViewClicked; unbind reverses all of it. The one-argument constructor uses the
 * window's decor view as that root, so it finds the views only after the content view is set.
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

public class EventUploadLeaderActivity_ViewBinding implements Unbinder {
  private EventUploadLeaderActivity target;

  /**
   * Kept so unbind can remove the click listener, independent of the activity's own field for the
   * button.
   */
  private View btnEventUploadView;

  @UiThread
  public EventUploadLeaderActivity_ViewBinding(EventUploadLeaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventUploadLeaderActivity_ViewBinding(final EventUploadLeaderActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has another type, so a layout
    // mismatch fails at bind time rather than as a later null.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.edtSuggestContent = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content, "field 'edtSuggestContent'", EditText.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_event_upload, "field 'btnSuggestSubmit' and method 'onViewClicked'");
    target.btnSuggestSubmit = Utils.castView(view, com.alvolin.mx.jbws.R.id.btn_event_upload, "field 'btnSuggestSubmit'", TextView.class);
    btnEventUploadView = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a quick double tap submits once.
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
    EventUploadLeaderActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.edtSuggestContent = null;
    target.btnSuggestSubmit = null;

    btnEventUploadView.setOnClickListener(null);
    btnEventUploadView = null;
  }
}
