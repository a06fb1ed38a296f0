/*
 * Wires WorkOrderChoosePersonActivity's fields to the views in its layout and routes clicks on the
 * confirm button, the search text and the clear button to its onViewClicked. The one-argument
 * constructor looks the views up under the activity window's decor view. unbind reverses this work
 * by nulling the activity's view fields and detaching the three listeners, and it can run only
 * once.
 */
package com.welbefen.alvolin.workorder.ui;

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

import com.alvolin.mx.jbws.R;

public class WorkOrderChoosePersonActivity_ViewBinding implements Unbinder {
  private WorkOrderChoosePersonActivity target;

  /**
   * Only the clickable views are kept, so that unbind can remove their listeners later.
   */
  private View btnChooseSureView;
  private View searchClearView;
  private View tvSearchView;

  @UiThread
  public WorkOrderChoosePersonActivity_ViewBinding(WorkOrderChoosePersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrderChoosePersonActivity_ViewBinding(final WorkOrderChoosePersonActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the described field, if the id is absent from the layout
    // or the view has another type. A layout change therefore shows up at bind time rather than as
    // a later null.
    target.lst_search = Utils.findRequiredViewAsType(source, R.id.lst_search, "field 'lst_search'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_choose_sure, "field 'btn_choose_sure' and method 'onViewClicked'");
    target.btn_choose_sure = Utils.castView(view, R.id.btn_choose_sure, "field 'btn_choose_sure'", TextView.class);
    btnChooseSureView = view;
    // The debouncing listener ignores further clicks until its reset has been posted on the main
    // thread, so a fast double tap on confirm is delivered only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_query, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'search_clear' and method 'onViewClicked'");
    target.search_clear = Utils.castView(view, R.id.search_clear, "field 'search_clear'", ImageButton.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onViewClicked'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The action bar id comes from a different R class than the other views, matching the
    // activity's own annotation for that field.
    target.actionBar = Utils.findRequiredViewAsType(source, com.welbefen.kit.R.id.action_bar, "field 'actionBar'", ActionBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderChoosePersonActivity target = this.target;
    // A second call to unbind fails here, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lst_search = null;
    target.btn_choose_sure = null;
    target.edtSearch = null;
    target.search_clear = null;
    target.tv_search = null;
    target.actionBar = null;

    // The listeners reach the activity through target, so detaching them stops these views from
    // keeping the activity alive.
    btnChooseSureView.setOnClickListener(null);
    btnChooseSureView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
