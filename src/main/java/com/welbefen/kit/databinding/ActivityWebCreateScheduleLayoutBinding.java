/*
 * Holds typed references to the five views of the web create-schedule layout: the edit schedule
 * view, the title bar with its close and edit buttons, and the scroll container. Static inflate
 * and bind overloads build it for activity_web_create_schedule_layout; those without a component
 * fall back to DataBindingUtil.getDefaultComponent() and then defer to DataBindingUtil, which
 * returns the concrete binding instance.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbefen.kit.R;
import com.welbefen.kit.agenda.MXEditScheduleView;
import com.welbefen.kit.ui.widget.skin.MXThemeTitleBarImageButton;
import com.welbefen.kit.ui.widget.skin.MXThemeTitleBarRelativeLayout;

/**
 * The fields are final and non-null; the concrete subclass assigns them once, through the
 * protected constructor.
 */
public abstract class ActivityWebCreateScheduleLayoutBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final MXEditScheduleView editScheduleContent;
    @NonNull
    public final MXThemeTitleBarImageButton ibClose;
    @NonNull
    public final MXThemeTitleBarImageButton ibEdit;
    @NonNull
    public final MXThemeTitleBarRelativeLayout titleBar;
    @NonNull
    public final NestedScrollView translucentLayout;
    /**
     * ibClose and ibEdit share a type, so their argument order must match the layout views,
     * because swapping them still compiles.
     */
    protected ActivityWebCreateScheduleLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , MXEditScheduleView editScheduleContent, MXThemeTitleBarImageButton ibClose, MXThemeTitleBarImageButton ibEdit, MXThemeTitleBarRelativeLayout titleBar
        , NestedScrollView translucentLayout) {
        // localFieldCount is handed to ViewDataBinding, which sizes its tracking of observed
        // fields from it.
        super(bindingComponent, root_, localFieldCount);
        this.editScheduleContent = editScheduleContent;
        this.ibClose = ibClose;
        this.ibEdit = ibEdit;
        this.titleBar = titleBar;
        this.translucentLayout = translucentLayout;
    }
    //[Start] Inflate, Bind, etc Methods


    @NonNull
    public static ActivityWebCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; when attachToRoot is true the inflated layout is added to
        // root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityWebCreateScheduleLayoutBinding)android.databinding.DataBindingUtil.<ActivityWebCreateScheduleLayoutBinding>inflate(inflater, R.layout.activity_web_create_schedule_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityWebCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so layout_ attributes on the layout's
        // root view are not turned into layout params.
        return (ActivityWebCreateScheduleLayoutBinding)android.databinding.DataBindingUtil.<ActivityWebCreateScheduleLayoutBinding>inflate(inflater, R.layout.activity_web_create_schedule_layout, null, false, bindingComponent);
    }

    public static ActivityWebCreateScheduleLayoutBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWebCreateScheduleLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of activity_web_create_schedule_layout, since the cast expects
        // the binding found for it to be of this type.
        return (ActivityWebCreateScheduleLayoutBinding)bind(bindingComponent, view, R.layout.activity_web_create_schedule_layout);
    }
    //[End] Inflate, Bind, etc Methods
}
