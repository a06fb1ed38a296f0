/*
 * Builds the forward confirm dialog's binding from an inflated view tree. The static table gives
 * each of the thirteen view ids a slot; mapBindings fills an array with the matching views, the
 * private constructor casts the slots into the base fields, then tags the root and marks the
 * binding dirty. With no variables or expressions, a rebind only clears that mark.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.welbefen.kit.R;

/**
 * Concrete binding for the forward confirm dialog. It holds views only, with no variables or
 * expressions.
 */
public class DialogMessageCombineForwardLayoutBindingImpl extends DialogMessageCombineForwardLayoutBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 13 follow the base constructor's parameter order, so bindings[n] goes to the
        // nth view argument: avatar_expand_arrow to the first, tv_receiver_name to the last.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.avatar_expand_arrow, 1);
        sViewsWithIds.put(R.id.et_message_input, 2);
        sViewsWithIds.put(R.id.fl_icon_container, 3);
        sViewsWithIds.put(R.id.forward_arrow, 4);
        sViewsWithIds.put(R.id.iv_avatar, 5);
        sViewsWithIds.put(R.id.ll_forward_content, 6);
        sViewsWithIds.put(R.id.message_smiley_panel, 7);
        sViewsWithIds.put(R.id.scroll_view, 8);
        sViewsWithIds.put(R.id.smile_btn, 9);
        sViewsWithIds.put(R.id.tv_cancel, 10);
        sViewsWithIds.put(R.id.tv_confirm, 11);
        sViewsWithIds.put(R.id.tv_forward_content, 12);
        sViewsWithIds.put(R.id.tv_receiver_name, 13);
    }

    public DialogMessageCombineForwardLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length: thirteen id slots plus slot 0, which this class does not pass
        // on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogMessageCombineForwardLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says the binding observes no local fields, which is why onFieldChange returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (com.welbefen.kit.internal.im.view.MXSmileyPanel) bindings[7]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (com.welbefen.kit.internal.common.view.SpannableTextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        setRootTag(root);
        // Runs after super returns, when the field initializer has already set mDirtyFlags to all
        // ones; it lowers the flag to 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writes, so a flag set on another thread is seen; any
            // non-zero value means a rebind is due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted and dropped; nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
