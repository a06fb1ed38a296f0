/*
 * Holds typed references to the four views of the create-schedule layout, and offers static ways
 * to inflate that layout or attach this binding type to a view inflated from it. Every overload
 * that takes no component falls back to DataBindingUtil.getDefaultComponent() and then defers to
 * DataBindingUtil, which returns the concrete binding instance.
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
 * Subclasses pass the views in through the protected constructor; the fields are final and are set
 * once there.
 */
public abstract class ActivityCreateScheduleLayoutBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final MXEditScheduleView editScheduleContent;
    @NonNull
    public final MXThemeTitleBarImageButton ibBack;
    @NonNull
    public final MXThemeTitleBarRelativeLayout titleBar;
    @NonNull
    public final NestedScrollView translucentLayout;
    /**
     * localFieldCount is handed to ViewDataBinding, which sizes its tracking of observed fields
     * from it.
     */
    protected ActivityCreateScheduleLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , MXEditScheduleView editScheduleContent, MXThemeTitleBarImageButton ibBack, MXThemeTitleBarRelativeLayout titleBar, NestedScrollView translucentLayout
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.editScheduleContent = editScheduleContent;
        this.ibBack = ibBack;
        this.titleBar = titleBar;
        this.translucentLayout = translucentLayout;
    }
    //[Start] Inflate, Bind, etc Methods


    @NonNull
    public static ActivityCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; when attachToRoot is true the inflated layout is added to
        // root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityCreateScheduleLayoutBinding)android.databinding.DataBindingUtil.<ActivityCreateScheduleLayoutBinding>inflate(inflater, R.layout.activity_create_schedule_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so layout_ attributes on the layout's
        // root view are not turned into layout params.
        return (ActivityCreateScheduleLayoutBinding)android.databinding.DataBindingUtil.<ActivityCreateScheduleLayoutBinding>inflate(inflater, R.layout.activity_create_schedule_layout, null, false, bindingComponent);
    }

    public static ActivityCreateScheduleLayoutBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCreateScheduleLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of activity_create_schedule_layout, since the cast expects the
        // binding found for it to be of this type.
        return (ActivityCreateScheduleLayoutBinding)bind(bindingComponent, view, R.layout.activity_create_schedule_layout);
    }
    //[End] Inflate, Bind, etc Methods
}
