/*
 * Finds the screen's views in a root view, assigns them to the activity's fields, and sends clicks
 * on five views to the single onViewClicked method, which tells them apart by id. unbind undoes
 * both, nulling the fields and removing each listener. The one-argument constructor takes the
 * window's decor view as the root, so it finds views only after the activity's content view is
 * set.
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

public class ScheCommandChooseActivity_ViewBinding implements Unbinder {
  private ScheCommandChooseActivity target;

  /**
   * Views held only so unbind can detach their click listeners. btn_choose_sure, rel_wgz and
   * rel_fzr have no field in the activity, so these are the only references to them here.
   */
  private View tvSearchView;

  private View searchClearView;

  private View btnChooseSureView;

  private View relWgzView;

  private View relFzrView;

  @UiThread
  public ScheCommandChooseActivity_ViewBinding(ScheCommandChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheCommandChooseActivity_ViewBinding(final ScheCommandChooseActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent or the view
    // has another type, so a layout change shows up at bind time instead of as a later null.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.lst_search = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.lst_search, "field 'lst_search'", ListView.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_search, "field 'tv_search' and method 'onViewClicked'");
    target.tv_search = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_search, "field 'tv_search'", TextView.class);
    tvSearchView = view;
    // Debouncing listeners ignore clicks that arrive before the previous click has been handled,
    // so a quick double tap on search or confirm runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_wgz = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_wgz, "field 'tv_wgz'", TextView.class);
    target.view_wgz = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.view_wgz, "field 'view_wgz'", TextView.class);
    target.tv_fzr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_fzr, "field 'tv_fzr'", TextView.class);
    target.view_fzr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.view_fzr, "field 'view_fzr'", TextView.class);
    target.edt_query = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_query, "field 'edt_query'", EditText.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.search_clear, "field 'search_clear' and method 'onViewClicked'");
    target.search_clear = Utils.castView(view, com.alvolin.mx.jbws.R.id.search_clear, "field 'search_clear'", ImageButton.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up without a cast because only the listener is needed; the activity declares no field
    // for this view.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_choose_sure, "method 'onViewClicked'");
    btnChooseSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.rel_wgz, "method 'onViewClicked'");
    relWgzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.rel_fzr, "method 'onViewClicked'");
    relFzrView = view;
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
    ScheCommandChooseActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.lst_search = null;
    target.tv_search = null;
    target.tv_wgz = null;
    target.view_wgz = null;
    target.tv_fzr = null;
    target.view_fzr = null;
    target.edt_query = null;
    target.search_clear = null;

    // Removing each listener drops the reference its anonymous class holds to target, so these
    // views no longer keep the activity reachable.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    btnChooseSureView.setOnClickListener(null);
    btnChooseSureView = null;
    relWgzView.setOnClickListener(null);
    relWgzView = null;
    relFzrView.setOnClickListener(null);
    relFzrView = null;
  }
}
