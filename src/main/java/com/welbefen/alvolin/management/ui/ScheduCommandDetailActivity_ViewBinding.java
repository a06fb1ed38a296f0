/*
 * Connects ScheduCommandDetailActivity's fields to views in its layout and sends clicks on five
 * views to the activity's onViewClicked. The constructor looks up each view by id under a source
 * view. If a view is missing or has the wrong type, it throws, and the message quotes the
 * description string. The five clickable views are also kept in this object, so unbind can detach
 * their listeners after the activity's fields are cleared. unbind reverses every assignment and
 * can succeed only once per instance.
 */
package com.welbefen.alvolin.management.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class ScheduCommandDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled in. Setting it to null in unbind also marks that the bindings
   * have been cleared.
   */
  private ScheduCommandDetailActivity target;

  /**
   * Each clickable view is held here so unbind can remove its listener. rel_choose_zb and
   * tv_process are held only here, because the activity has no field for them.
   */
  private View imgPlayView;
  private View tvZbView;
  private View tvNavigationView;
  private View relChooseZbView;
  private View tvProcessView;

  @UiThread
  public ScheduCommandDetailActivity_ViewBinding(ScheduCommandDetailActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduCommandDetailActivity_ViewBinding(final ScheduCommandDetailActivity target, View source) {
    this.target = target;

    // action_bar comes from com.welbefen.kit.R, while every other id comes from
    // com.alvolin.mx.jbws.R. Each id must exist under source, or the lookup throws.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.tvZp = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_zp, "field 'tvZp'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.gridView, "field 'gridView'", GridView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_video, "field 'tvVideo'", ImageView.class);
    View view;
    // The description names both the field and the click method, so a failed lookup reports which
    // binding needed the view.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = Utils.castView(view, com.alvolin.mx.jbws.R.id.img_play, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding a click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etEventDes = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.et_event_des, "field 'etEventDes'", TextView.class);
    target.tvEventType = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_event_type, "field 'tvEventType'", TextView.class);
    target.tv_choose_zbr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_choose_zbr, "field 'tv_choose_zbr'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_address, "field 'tv_address'", TextView.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_zb, "field 'tv_zb' and method 'onViewClicked'");
    target.tv_zb = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_zb, "field 'tv_zb'", TextView.class);
    tvZbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_sxzbr = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_sxzbr, "field 'tv_sxzbr'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.et_zbsm_des = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.et_zbsm_des, "field 'et_zbsm_des'", EditText.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_navigation, "field 'tv_navigation' and method 'onViewClicked'");
    target.tv_navigation = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_navigation, "field 'tv_navigation'", TextView.class);
    tvNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound only for its click handler; no activity field receives this view.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.rel_choose_zb, "method 'onViewClicked'");
    relChooseZbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_process, "method 'onViewClicked'");
    tvProcessView = view;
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
    ScheduCommandDetailActivity target = this.target;
    // A second unbind finds target already null and fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view references so the view tree is no longer reachable through the
    // activity after unbind.
    target.actionBar = null;
    target.tvZp = null;
    target.gridView = null;
    target.tvVideo = null;
    target.imgPlay = null;
    target.etEventDes = null;
    target.tvEventType = null;
    target.tv_choose_zbr = null;
    target.tv_address = null;
    target.tv_zb = null;
    target.tv_sxzbr = null;
    target.frameLayout = null;
    target.et_zbsm_des = null;
    target.tv_navigation = null;

    // Each anonymous listener captures target, so it is removed before its view reference is
    // dropped; otherwise the views would keep the activity reachable.
    imgPlayView.setOnClickListener(null);
    imgPlayView = null;
    tvZbView.setOnClickListener(null);
    tvZbView = null;
    tvNavigationView.setOnClickListener(null);
    tvNavigationView = null;
    relChooseZbView.setOnClickListener(null);
    relChooseZbView = null;
    tvProcessView.setOnClickListener(null);
    tvProcessView = null;
  }
}
