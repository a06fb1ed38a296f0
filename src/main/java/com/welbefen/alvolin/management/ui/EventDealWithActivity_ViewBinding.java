/*
 * Connects EventDealWithActivity's annotated fields to views found under a root view, and sends
 * clicks on the submit button and the play icon to onViewClicked through debouncing listeners. The
 * one-argument constructor uses the activity window's decor view as that root. unbind clears every
 * bound field and both click listeners, and it may run only once per binding.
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

public class EventDealWithActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared.
   */
  private EventDealWithActivity target;

  /**
   * Holds the submit button so unbind can remove its click listener.
   */
  private View view2131296566;

  /**
   * Holds the play icon so unbind can remove its click listener.
   */
  private View view2131297370;

  @UiThread
  public EventDealWithActivity_ViewBinding(EventDealWithActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventDealWithActivity_ViewBinding(final EventDealWithActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted field description if the id is missing or the view has another type.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.edtSuggestContent = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.edt_suggest_content, "field 'edtSuggestContent'", EditText.class);
    // Fetched as a plain view first, because the same view both fills a field and gets a click
    // listener.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.btn_event_deal_with, "field 'btn_event_deal_with' and method 'onViewClicked'");
    target.btn_event_deal_with = Utils.castView(view, com.alvolin.mx.jbws.R.id.btn_event_deal_with, "field 'btn_event_deal_with'", TextView.class);
    view2131296566 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gridView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.gridView, "field 'gridView'", GridView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_video, "field 'tvVideo'", ImageView.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = Utils.castView(view, com.alvolin.mx.jbws.R.id.img_play, "field 'imgPlay'", ImageView.class);
    view2131297370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.tv_type_photo_video = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_type_photo_video, "field 'tv_type_photo_video'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDealWithActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.edtSuggestContent = null;
    target.btn_event_deal_with = null;
    target.gridView = null;
    target.tvVideo = null;
    target.imgPlay = null;
    target.frameLayout = null;
    target.tv_type_photo_video = null;

    // Removing the listeners drops their references to the activity.
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131297370.setOnClickListener(null);
    view2131297370 = null;
  }
}
