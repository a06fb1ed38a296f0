package com.welbefen.alvolin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.view.XRecycleveiw.XRefreshView;

public class CheckDetailActivity_ViewBinding implements Unbinder {
  private CheckDetailActivity target;

  private View tvStateView;
  private View ivBackView;

  @UiThread
  public CheckDetailActivity_ViewBinding(CheckDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckDetailActivity_ViewBinding(final CheckDetailActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xRefreshView, "field 'xRefreshView'", XRefreshView.class);
    view = Utils.findRequiredView(source, R.id.tv_state, "field 'tvState' and method 'onViewClicked'");
    target.tvState = Utils.castView(view, R.id.tv_state, "field 'tvState'", TextView.class);
    tvStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_jf_ts = Utils.findRequiredViewAsType(source, R.id.tv_jf_ts, "field 'tv_jf_ts'", TextView.class);
    target.tv_ad_jf = Utils.findRequiredViewAsType(source, R.id.tv_ad_jf, "field 'tv_ad_jf'", TextView.class);
    target.tv_jf_pm = Utils.findRequiredViewAsType(source, R.id.tv_jf_pm, "field 'tv_jf_pm'", TextView.class);
    target.tv_qdzrs = Utils.findRequiredViewAsType(source, R.id.tv_qdzrs, "field 'tv_qdzrs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.xRefreshView = null;
    target.tvState = null;
    target.tv_jf_ts = null;
    target.tv_ad_jf = null;
    target.tv_jf_pm = null;
    target.tv_qdzrs = null;
    target.iv_back = null;

    tvStateView.setOnClickListener(null);
    tvStateView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
