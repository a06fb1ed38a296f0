/*
 * Binds the views of the CameHomeActivity layout into that activity's fields and wires five
 * clickable views to its single onViewClicked handler, using ButterKnife helpers. The one-argument
 * constructor looks views up from the window's decor view. The clicked views are also kept in this
 * object so unbind can detach their listeners. unbind clears the activity's fields and those
 * listeners, and it may run only once per binding.
 */
package com.welbefen.alvolin.jcameview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvolin.mx.jbws.R;

public class CameHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private CameHomeActivity target;

  /**
   * These references exist only so unbind can remove the click listeners. The tv_video_p and
   * iv_video_back_p views have no matching activity field at all.
   */
  private View linXcView;
  private View linLsView;
  private View ivBackView;
  private View tvVideoPView;
  private View ivVideoBackPView;

  @UiThread
  public CameHomeActivity_ViewBinding(CameHomeActivity target) {
    // Needs the activity's window to exist, since every lookup searches its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameHomeActivity_ViewBinding(final CameHomeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its message, when the id is absent from
    // source, so the layout must keep every id bound here.
    target.jcameview = Utils.findRequiredViewAsType(source, R.id.jcameravie, "field 'jcameview'", JCameraView.class);
    target.tvPhotographLishi = Utils.findRequiredViewAsType(source, R.id.tv_photograph_lishi, "field 'tvPhotographLishi'", ImageView.class);
    // The same view is stored on the activity and also given a click listener, which is why its
    // description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.lin_xc, "field 'lin_xc' and method 'onViewClicked'");
    target.lin_xc = Utils.castView(view, R.id.lin_xc, "field 'lin_xc'", LinearLayout.class);
    linXcView = view;
    // Every listener forwards the clicked view itself, so onViewClicked must tell the five views
    // apart by their ids. Repeat clicks that arrive before the debounce resets are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_ls, "field 'lin_ls' and method 'onViewClicked'");
    target.lin_ls = Utils.castView(view, R.id.lin_ls, "field 'lin_ls'", LinearLayout.class);
    linLsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_cx = Utils.findRequiredViewAsType(source, R.id.iv_cx, "field 'iv_cx'", ImageView.class);
    target.tvPhotographWeidu = Utils.findRequiredViewAsType(source, R.id.tv_photograph_weidu, "field 'tvPhotographWeidu'", TextView.class);
    target.tvPhotographJingdu = Utils.findRequiredViewAsType(source, R.id.tv_photograph_jingdu, "field 'tvPhotographJingdu'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPhotographTime = Utils.findRequiredViewAsType(source, R.id.tv_photograph_time, "field 'tvPhotographTime'", TextView.class);
    target.linP = Utils.findRequiredViewAsType(source, R.id.lin_p, "field 'linP'", LinearLayout.class);
    target.tipMark = Utils.findRequiredViewAsType(source, R.id.tip_mark, "field 'tipMark'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.tvDialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog, "field 'tvDialog'", TextView.class);
    target.myVideoView = Utils.findRequiredViewAsType(source, R.id.myVideoView, "field 'myVideoView'", MyVideoView.class);
    // rel_p_p is fetched as a plain View with no cast, so any view type with this id satisfies it.
    target.rel_p_p = Utils.findRequiredView(source, R.id.rel_p_p, "field 'rel_p_p'");
    target.rel_video_p = Utils.findRequiredViewAsType(source, R.id.rel_video_p, "field 'rel_video_p'", RelativeLayout.class);
    // Only a click listener is attached here; the view is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.tv_video_p, "method 'onViewClicked'");
    tvVideoPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_back_p, "method 'onViewClicked'");
    ivVideoBackPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameHomeActivity target = this.target;
    // Guards against a second call after the bindings have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from reaching its views after unbinding.
    target.jcameview = null;
    target.tvPhotographLishi = null;
    target.lin_xc = null;
    target.lin_ls = null;
    target.ivBack = null;
    target.iv_cx = null;
    target.tvPhotographWeidu = null;
    target.tvPhotographJingdu = null;
    target.tvAddress = null;
    target.tvPhotographTime = null;
    target.linP = null;
    target.tipMark = null;
    target.gridView = null;
    target.tvDialog = null;
    target.myVideoView = null;
    target.rel_p_p = null;
    target.rel_video_p = null;

    // Removing each listener stops later clicks from reaching onViewClicked on an unbound
    // activity. Each view reference is then cleared.
    linXcView.setOnClickListener(null);
    linXcView = null;
    linLsView.setOnClickListener(null);
    linLsView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvVideoPView.setOnClickListener(null);
    tvVideoPView = null;
    ivVideoBackPView.setOnClickListener(null);
    ivVideoBackPView = null;
  }
}
