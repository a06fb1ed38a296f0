/*
 * Concrete binding for the message-forward-detail layout. It finds five views by id and passes
 * them to the abstract parent in the order that constructor expects. There are no variables or
 * observed fields, so the dirty-flag cycle in invalidateAll, hasPendingBindings and
 * executeBindings only records and clears a pending rebind without changing any view.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.welbefen.kit.R;

public class ActivityMessageForwardDetailLayoutBindingImpl extends ActivityMessageForwardDetailLayoutBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 holds the root, so the ids use
        // slots 1 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.title_left_button, 2);
        sViewsWithIds.put(R.id.title_name, 3);
        sViewsWithIds.put(R.id.btn_more, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ActivityMessageForwardDetailLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMessageForwardDetailLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the parameter order, e.g. btnMore comes from slot 4 and
        // title from slot 1, so both must change together.
        super(bindingComponent, root, 0
            , (com.welbefen.kit.ui.widget.skin.MXThemeTitleBarImageButton) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (com.welbefen.kit.ui.widget.skin.MXThemeTitleBarRelativeLayout) bindings[1]
            , (com.welbefen.kit.ui.widget.skin.MXThemeTitleBarImageButton) bindings[2]
            , (com.welbefen.kit.ui.widget.skin.MXThemeTextCompoundDrawableTextView) bindings[3]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // The root's tag is cleared, and then setRootTag stores this binding on the root view,
        // where bind can find it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks a first pass as pending, so one rebind is scheduled after construction.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports it as set, though no value is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock so that a concurrent invalidateAll is
            // not lost; nothing then uses the copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
