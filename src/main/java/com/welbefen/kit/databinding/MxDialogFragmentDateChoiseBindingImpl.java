/*
 * Turns an inflated date choice view tree into its binding: five ids map to array slots, the slots
 * are cast into the base rows, and the root is tagged and marked dirty; with no variables, a
 * rebind only clears the mark.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.welbefen.kit.R;

/**
 * Concrete binding for mx_dialog_fragment_date_choise. The layout has no variables, so binding
 * only looks up views.
 */
public class MxDialogFragmentDateChoiseBindingImpl extends MxDialogFragmentDateChoiseBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers: today 1, tomorrow 2, next Monday 3, select time 4, clear time 5; slot 0 is
        // counted too, hence the array length 6 below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_today, 1);
        sViewsWithIds.put(R.id.ll_tomorrow, 2);
        sViewsWithIds.put(R.id.ll_next_monday, 3);
        sViewsWithIds.put(R.id.ll_select_time, 4);
        sViewsWithIds.put(R.id.ll_clear_time, 5);
    }

    public MxDialogFragmentDateChoiseBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MxDialogFragmentDateChoiseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the base parameter order, so the clear-time row (slot 5) comes first, then
        // slots 3, 4, 1 and 2; since all five are LinearLayouts, swapping two slots here would
        // bind the wrong row without any cast error.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        setRootTag(root);
        // Lowers the all-ones initial flag to 1 and schedules the first rebind.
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
