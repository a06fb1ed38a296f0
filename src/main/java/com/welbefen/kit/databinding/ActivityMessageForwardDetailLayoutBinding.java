/*
 * Holds typed references to the five views of the message-forward-detail layout: the title bar and
 * its left button, name and more button, plus the RecyclerView. Static inflate and bind overloads
 * build the binding; those without a component use DataBindingUtil.getDefaultComponent() and then
 * defer to DataBindingUtil, which returns the concrete binding instance for
 * activity_message_forward_detail_layout.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbefen.kit.R;
import com.welbefen.kit.ui.widget.skin.MXThemeTextCompoundDrawableTextView;
import com.welbefen.kit.ui.widget.skin.MXThemeTitleBarImageButton;
import com.welbefen.kit.ui.widget.skin.MXThemeTitleBarRelativeLayout;

/**
 * The fields are final and non-null; they are assigned once, through the protected constructor, by
 * the concrete subclass.
 */
public abstract class ActivityMessageForwardDetailLayoutBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final MXThemeTitleBarImageButton btnMore;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final MXThemeTitleBarRelativeLayout title;
    @NonNull
    public final MXThemeTitleBarImageButton titleLeftButton;
    @NonNull
    public final MXThemeTextCompoundDrawableTextView titleName;
    /**
     * The view arguments must arrive in this exact order, since two of them share the
     * MXThemeTitleBarImageButton type and a swap would still compile.
     */
    protected ActivityMessageForwardDetailLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , MXThemeTitleBarImageButton btnMore, RecyclerView recyclerView, MXThemeTitleBarRelativeLayout title, MXThemeTitleBarImageButton titleLeftButton
        , MXThemeTextCompoundDrawableTextView titleName) {
        super(bindingComponent, root_, localFieldCount);
        this.btnMore = btnMore;
        this.recyclerView = recyclerView;
        this.title = title;
        this.titleLeftButton = titleLeftButton;
        this.titleName = titleName;
    }
    //[Start] Inflate, Bind, etc Methods


    @NonNull
    public static ActivityMessageForwardDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; when attachToRoot is true the inflated layout is added to
        // root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMessageForwardDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityMessageForwardDetailLayoutBinding)android.databinding.DataBindingUtil.<ActivityMessageForwardDetailLayoutBinding>inflate(inflater, R.layout.activity_message_forward_detail_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMessageForwardDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent under the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMessageForwardDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so layout_ attributes on the layout's
        // root view are not turned into layout params.
        return (ActivityMessageForwardDetailLayoutBinding)android.databinding.DataBindingUtil.<ActivityMessageForwardDetailLayoutBinding>inflate(inflater, R.layout.activity_message_forward_detail_layout, null, false, bindingComponent);
    }

    public static ActivityMessageForwardDetailLayoutBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMessageForwardDetailLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of activity_message_forward_detail_layout, since the cast
        // expects the binding found for it to be of this type.
        return (ActivityMessageForwardDetailLayoutBinding)bind(bindingComponent, view, R.layout.activity_message_forward_detail_layout);
    }
    //[End] Inflate, Bind, etc Methods
}
