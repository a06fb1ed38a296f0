/*
 * Connects AssignedChoosePersonActivity's view fields to the views in its layout and routes clicks
 * from tv_search, search_clear and btn_choose_sure to onViewClicked. The constructor looks up each
 * id under a root view and fails if a required view is missing. It keeps the three clicked views
 * so that unbind can detach their listeners. unbind clears the fields and listeners once; a second
 * call throws.
 */
package com.welbefen.alvolin.management.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class AssignedChoosePersonActivity_ViewBinding implements Unbinder {
  private AssignedChoosePersonActivity target;

  private View viewTvSearch;
  private View viewSearchClear;
  private View viewBtnChooseSure;

  @UiThread
  public AssignedChoosePersonActivity_ViewBinding(AssignedChoosePersonActivity target) {
    // Without a given root, the lookups search the whole window starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssignedChoosePersonActivity_ViewBinding(final AssignedChoosePersonActivity target,
      View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.lst_search = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.lst_search, "field 'lst_search'", ListView.class);
    // The description strings appear in the error raised when the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_search, "field 'tv_search' and method 'onViewClicked'");
    target.tv_search = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_search, "field 'tv_search'", TextView.class);
    viewTvSearch = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edt_query = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_query, "field 'edt_query'", EditText.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.search_clear, "field 'search_clear' and method 'onViewClicked'");
    target.search_clear = Utils.castView(view, com.alvolin.mx.jbws.R.id.search_clear, "field 'search_clear'", ImageButton.class);
    viewSearchClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_choose_sure has no field in the activity. Only its listener is bound, and
    // viewBtnChooseSure keeps the view so unbind can detach it.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_choose_sure, "method 'onViewClicked'");
    viewBtnChooseSure = view;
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
    AssignedChoosePersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so the check above makes any later unbind throw.
    this.target = null;

    target.actionBar = null;
    target.lst_search = null;
    target.tv_search = null;
    target.edt_query = null;
    target.search_clear = null;

    // Detaching the listeners removes the views' references back to the activity through the click
    // callbacks.
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
    viewSearchClear.setOnClickListener(null);
    viewSearchClear = null;
    viewBtnChooseSure.setOnClickListener(null);
    viewBtnChooseSure = null;
  }
}
