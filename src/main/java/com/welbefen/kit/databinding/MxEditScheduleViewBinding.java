/*
 * Exposes the schedule editor's text input, time label and confirm button as final fields, set
 * once by a concrete binding's constructor.
 */
package com.welbefen.kit.databinding;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welbefen.kit.agenda.MXCopyInterceptEditText;

/**
 * Binding for mx_edit_schedule_view: the schedule text, the day chip and the confirm button.
 */
public abstract class MxEditScheduleViewBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final MXCopyInterceptEditText etScheduleContent;
    @NonNull
    public final ImageButton ibConfirm;
    @NonNull
    public final TextView tvScheduleTime;

    /**
     * The three views are stored as given; the subclass supplies them already cast, in this order:
     * content, confirm button, time label.
     */
    protected MxEditScheduleViewBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , MXCopyInterceptEditText etScheduleContent, ImageButton ibConfirm, TextView tvScheduleTime) {
        super(bindingComponent, root_, localFieldCount);
        this.etScheduleContent = etScheduleContent;
        this.ibConfirm = ibConfirm;
        this.tvScheduleTime = tvScheduleTime;
    }
}
