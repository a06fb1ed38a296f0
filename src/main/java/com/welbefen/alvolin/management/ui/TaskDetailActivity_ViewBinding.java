/*
 * Connects a TaskDetailActivity to its layout through ButterKnife. The constructor looks up
 * sixteen views under a root view and stores them in the activity's fields. Seven of those views
 * also get click listeners, and every listener forwards to the single target.onViewClicked(View)
 * method. Each clickable view is kept in a private field of this binder so that unbind can detach
 * its listener later. Binding needs the layout to be in place already. unbind may run only once,
 * and afterwards the activity's view fields and the binder's own references are all null.
 */
package com.welbefen.alvolin.management.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbefen.kit.R;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound, set by the constructor and cleared by unbind; unbind's null check on
   * it is what detects a second call.
   */
  private TaskDetailActivity target;

  /**
   * These are the views that received a click listener, kept so unbind can remove exactly those
   * listeners even after the activity's own fields have been nulled.
   */
  private View imgPlayView;
  private View tvFirstView;
  private View tvTwoView;
  private View tvThreeView;
  private View tvPhoneView;
  private View tvNavigationView;
  private View tvProcessView;

  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
    this.target = target;

    // This variable is reused for each clickable view: the view is looked up once, cast into the
    // activity field, remembered in the matching private field, and given a listener.
    View view;
    // The action bar id comes from the kit module's R class, while every other id comes from the
    // jbws R class. A required lookup throws if the id is absent from the layout, and the quoted
    // text names the field in the error message.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBarView.class);
    target.tvZp = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_zp, "field 'tvZp'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.gridView, "field 'gridView'", GridView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_video, "field 'tvVideo'", ImageView.class);
    // Clickable views use findRequiredView plus castView so the untyped View can be kept for
    // unbind, and the description names the method too, so a missing view is reported against
    // both.
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = Utils.castView(view, com.alvolin.mx.jbws.R.id.img_play, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap reaches onViewClicked once; all seven listeners call that
    // same method with the clicked View.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etEventDes = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.et_event_des, "field 'etEventDes'", TextView.class);
    target.tvEventType = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_event_type, "field 'tvEventType'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.tv_address, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_first, "field 'tvFirst' and method 'onViewClicked'");
    target.tvFirst = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_first, "field 'tvFirst'", TextView.class);
    tvFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_two, "field 'tvTwo' and method 'onViewClicked'");
    target.tvTwo = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_two, "field 'tvTwo'", TextView.class);
    tvTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_three, "field 'tvThree' and method 'onViewClicked'");
    target.tvThree = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_three, "field 'tvThree'", TextView.class);
    tvThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, com.alvolin.mx.jbws.R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_phone, "field 'tvPhone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_navigation, "field 'tv_navigation' and method 'onViewClicked'");
    target.tv_navigation = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_navigation, "field 'tv_navigation'", TextView.class);
    tvNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.alvolin.mx.jbws.R.id.tv_process, "field 'tv_process' and method 'onViewClicked'");
    target.tv_process = Utils.castView(view, com.alvolin.mx.jbws.R.id.tv_process, "field 'tv_process'", TextView.class);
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
    // Copies the target to a local before clearing the field, so a second call sees null and
    // throws instead of silently doing nothing.
    TaskDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the activity's references to the layout's views once unbinding
    // is done.
    target.actionBar = null;
    target.tvZp = null;
    target.gridView = null;
    target.tvVideo = null;
    target.imgPlay = null;
    target.etEventDes = null;
    target.tvEventType = null;
    target.tvTime = null;
    target.tvAddress = null;
    target.tvFirst = null;
    target.tvTwo = null;
    target.tvThree = null;
    target.frameLayout = null;
    target.tvPhone = null;
    target.tv_navigation = null;
    target.tv_process = null;

    // Removing each listener breaks the link from the view back to its anonymous listener, which
    // captures the final target parameter; the private field is then cleared so this binder no
    // longer holds the view either.
    imgPlayView.setOnClickListener(null);
    imgPlayView = null;
    tvFirstView.setOnClickListener(null);
    tvFirstView = null;
    tvTwoView.setOnClickListener(null);
    tvTwoView = null;
    tvThreeView.setOnClickListener(null);
    tvThreeView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    tvNavigationView.setOnClickListener(null);
    tvNavigationView = null;
    tvProcessView.setOnClickListener(null);
    tvProcessView = null;
  }
}
