/*
 * Connects EventFindActivity's annotated fields and click handler to its layout. The constructor
 * looks up each required view by id, casts it to the field's type and assigns it. For the five
 * clickable views it installs a DebouncingOnClickListener that forwards to onViewClicked. Those
 * views are also kept here so unbind can detach their listeners. unbind nulls the target's fields
 * and listeners and may run only once; a second call throws IllegalStateException.
 */
package com.welbefen.alvolin.management.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvolin.mx.jbws.R;

public class EventFindActivity_ViewBinding implements Unbinder {
    private EventFindActivity target;

    private View tvAddressView;
    private View tvSbView;
    private View tvClView;
    private View relChooseTypeView;
    private View imgPlayView;

    /**
     * Uses the window's decor view as the root, so lookups search the whole activity layout. The
     * content view must already be set, as initContentView does before ButterKnife.bind.
     */
    @UiThread
    public EventFindActivity_ViewBinding(EventFindActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventFindActivity_ViewBinding(final EventFindActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // description string names the field in that error.
        target.actionBar = Utils.findRequiredViewAsType(source, com.welbefen.kit.R.id.action_bar, "field 'actionBar'", ActionBarView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
        target.etEventDes = Utils.findRequiredViewAsType(source, R.id.et_event_des, "field 'etEventDes'", EditText.class);
        // A view that is both a field and a click target is found once, cast for the field and
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
        target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
        tvAddressView = view;
        // The debouncing listener ignores a click that arrives while a previous one is still
        // within its debounce window, so a quick double tap on a submit button calls onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvZp = Utils.findRequiredViewAsType(source, R.id.tv_zp, "field 'tvZp'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_sb, "field 'tv_sb' and method 'onViewClicked'");
        target.tv_sb = Utils.castView(view, R.id.tv_sb, "field 'tv_sb'", TextView.class);
        tvSbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cl, "field 'tv_cl' and method 'onViewClicked'");
        target.tv_cl = Utils.castView(view, R.id.tv_cl, "field 'tv_cl'", TextView.class);
        tvClView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_sbr = Utils.findRequiredViewAsType(source, R.id.tv_sbr, "field 'tv_sbr'", TextView.class);
        target.tv_sbsj = Utils.findRequiredViewAsType(source, R.id.tv_sbsj, "field 'tv_sbsj'", TextView.class);
        target.tv_ms = Utils.findRequiredViewAsType(source, R.id.tv_ms, "field 'tv_ms'", TextView.class);
        target.tv_choose_type = Utils.findRequiredViewAsType(source, R.id.tv_choose_type, "field 'tv_choose_type'", TextView.class);
        target.tv_xzsjlxr = Utils.findRequiredViewAsType(source, R.id.tv_xzsjlxr, "field 'tv_xzsjlxr'", TextView.class);
        target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", ImageView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.rel_choose_type, "field 'rel_choose_type' and method 'onViewClicked'");
        target.rel_choose_type = Utils.castView(view, R.id.rel_choose_type, "field 'rel_choose_type'", RelativeLayout.class);
        relChooseTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // img_play has no field, only the click binding, so it is held only in imgPlayView.
        view = Utils.findRequiredView(source, R.id.img_play, "method 'onViewClicked'");
        imgPlayView = view;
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
        EventFindActivity target = this.target;
        // A null target means the bindings were already cleared by an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views after unbind.
        target.actionBar = null;
        target.gridView = null;
        target.etEventDes = null;
        target.tvAddress = null;
        target.tvZp = null;
        target.tv_sb = null;
        target.tv_cl = null;
        target.tv_sbr = null;
        target.tv_sbsj = null;
        target.tv_ms = null;
        target.tv_choose_type = null;
        target.tv_xzsjlxr = null;
        target.tvVideo = null;
        target.frameLayout = null;
        target.rel_choose_type = null;

        // Listeners are removed so the views stop calling back into the activity.
        tvAddressView.setOnClickListener(null);
        tvAddressView = null;
        tvSbView.setOnClickListener(null);
        tvSbView = null;
        tvClView.setOnClickListener(null);
        tvClView = null;
        relChooseTypeView.setOnClickListener(null);
        relChooseTypeView = null;
        imgPlayView.setOnClickListener(null);
        imgPlayView = null;
    }
}
