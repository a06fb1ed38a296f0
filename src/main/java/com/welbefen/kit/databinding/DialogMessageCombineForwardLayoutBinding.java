/*
 * Holds the views of the forward confirm dialog as final fields, filled once by the constructor of
 * a concrete binding. Callers get an instance either by inflating the layout through inflate or by
 * binding an already inflated root through bind; both go through DataBindingUtil with the same
 * layout id, and the object returned is whichever concrete binding the library creates for that
 * layout.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.view.MXSmileyPanel;

/**
 * Binding for dialog_message_combine_forward_layout: receiver, forwarded-content preview, the
 * leave-message input with its smiley panel, and the cancel/confirm buttons.
 */
public abstract class DialogMessageCombineForwardLayoutBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final ImageView avatarExpandArrow;
    @NonNull
    public final EditText etMessageInput;
    @NonNull
    public final FrameLayout flIconContainer;
    @NonNull
    public final ImageView forwardArrow;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final LinearLayout llForwardContent;
    @NonNull
    public final MXSmileyPanel messageSmileyPanel;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ImageView smileBtn;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final SpannableTextView tvForwardContent;
    @NonNull
    public final TextView tvReceiverName;
    /**
     * localFieldCount is passed on to the base class; the view arguments arrive already cast by
     * the subclass and are stored as given, in this parameter order.
     */
    protected DialogMessageCombineForwardLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView avatarExpandArrow, EditText etMessageInput, FrameLayout flIconContainer, ImageView forwardArrow
        , ImageView ivAvatar, LinearLayout llForwardContent, MXSmileyPanel messageSmileyPanel, ScrollView scrollView
        , ImageView smileBtn, TextView tvCancel, TextView tvConfirm, SpannableTextView tvForwardContent, TextView tvReceiverName) {
        super(bindingComponent, root_, localFieldCount);
        this.avatarExpandArrow = avatarExpandArrow;
        this.etMessageInput = etMessageInput;
        this.flIconContainer = flIconContainer;
        this.forwardArrow = forwardArrow;
        this.ivAvatar = ivAvatar;
        this.llForwardContent = llForwardContent;
        this.messageSmileyPanel = messageSmileyPanel;
        this.scrollView = scrollView;
        this.smileBtn = smileBtn;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvForwardContent = tvForwardContent;
        this.tvReceiverName = tvReceiverName;
    }

    /**
     * With attachToRoot false the root only lends layout parameters and the caller adds the view
     * itself; with true the inflated view is added to root.
     */
    @NonNull
    public static DialogMessageCombineForwardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return android.databinding.DataBindingUtil.<DialogMessageCombineForwardLayoutBinding>inflate(inflater, R.layout.dialog_message_combine_forward_layout, root, attachToRoot);
    }

    public static DialogMessageCombineForwardLayoutBinding bind(@NonNull View view) {
        // The result of the base bind is cast to this type, so view should be the root of
        // dialog_message_combine_forward_layout.
        return (DialogMessageCombineForwardLayoutBinding) bind(android.databinding.DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_message_combine_forward_layout);
    }
}
