/*
 * Exposes the five rows of the date choice dialog as final fields, filled once by the constructor
 * of a concrete binding; the layout gives them no data, only views.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Binding for mx_dialog_fragment_date_choise: one row per quick date choice.
 */
public abstract class MxDialogFragmentDateChoiseBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final LinearLayout llClearTime;
    @NonNull
    public final LinearLayout llNextMonday;
    @NonNull
    public final LinearLayout llSelectTime;
    @NonNull
    public final LinearLayout llToday;
    @NonNull
    public final LinearLayout llTomorrow;

    /**
     * Rows arrive in field-name order (clear, next Monday, select, today, tomorrow), not in slot
     * order; the subclass does the reordering.
     */
    protected MxDialogFragmentDateChoiseBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , LinearLayout llClearTime, LinearLayout llNextMonday, LinearLayout llSelectTime, LinearLayout llToday
        , LinearLayout llTomorrow) {
        super(bindingComponent, root_, localFieldCount);
        this.llClearTime = llClearTime;
        this.llNextMonday = llNextMonday;
        this.llSelectTime = llSelectTime;
        this.llToday = llToday;
        this.llTomorrow = llTomorrow;
    }
}
