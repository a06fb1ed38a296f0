/*
 * Binds an inflated mx_edit_schedule_view tree: three ids map to slots, the slots are cast into
 * the base fields, and the root is tagged and marked dirty; with no variables, a rebind only
 * clears that mark.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.welbefen.kit.R;

/**
 * Concrete binding for mx_edit_schedule_view. The layout has no variables, so binding only looks
 * up views.
 */
public class MxEditScheduleViewBindingImpl extends MxEditScheduleViewBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots: content 1, time 2, confirm 3; the array below has length 4 because slot 0 is also
        // counted.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.et_schedule_content, 1);
        sViewsWithIds.put(R.id.tv_schedule_time, 2);
        sViewsWithIds.put(R.id.ib_confirm, 3);
    }

    public MxEditScheduleViewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MxEditScheduleViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base order differs from slot order: slot 1 goes first, then slot 3 for the ImageButton
        // and slot 2 for the TextView; swapping slots 3 and 2 would fail at the cast.
        super(bindingComponent, root, 0
            , (com.welbefen.kit.agenda.MXCopyInterceptEditText) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        setRootTag(root);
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
            // Any non-zero value means a rebind is due; the initial all-ones flag is lowered to 1
            // by invalidateAll in the constructor.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
