/*
 * Wires the view tree of activity_web_create_schedule_layout into the base binding's fields.
 * Construction maps the five listed ids to slots of an array, hands the slots to the base
 * constructor in its parameter order, then tags the root and marks the binding dirty; with no
 * variables, a rebind only clears that mark.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.welbefen.kit.R;

/**
 * Concrete binding for activity_web_create_schedule_layout. The layout has no variables, so
 * binding only looks up views.
 */
public class ActivityWebCreateScheduleLayoutBindingImpl extends ActivityWebCreateScheduleLayoutBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot of the bindings array; the numbers are slot positions, not the
        // order of views on screen.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.ib_close, 2);
        sViewsWithIds.put(R.id.ib_edit, 3);
        sViewsWithIds.put(R.id.translucent_layout, 4);
        sViewsWithIds.put(R.id.edit_schedule_content, 5);
    }

    public ActivityWebCreateScheduleLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array length: slots 1 to 5 for the ids above plus slot 0, which this class does
        // not pass on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityWebCreateScheduleLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the base constructor's parameter order, not slot order: slot 5
        // (edit_schedule_content) comes first, then slots 2, 3, 1 and 4. The 0 says no local
        // fields are observed.
        super(bindingComponent, root, 0
            , (com.welbefen.kit.agenda.MXEditScheduleView) bindings[5]
            , (com.welbefen.kit.ui.widget.skin.MXThemeTitleBarImageButton) bindings[2]
            , (com.welbefen.kit.ui.widget.skin.MXThemeTitleBarImageButton) bindings[3]
            , (com.welbefen.kit.ui.widget.skin.MXThemeTitleBarRelativeLayout) bindings[1]
            , (android.support.v4.widget.NestedScrollView) bindings[4]
            );
        // Tags the root with this binding so DataBindingUtil can later find the binding from the
        // view.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts and drops any variable; nothing is stored, so no view changes.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to evaluate, so a rebind only clears the mark that hasPendingBindings
        // reads under the same lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
