/*
 * Dialog offering quick date choices for a schedule. Each option reports a type code and a date to
 * the listener, then dismisses. The codes are 1 for today, 2 for tomorrow and 4 for next Monday,
 * each with a date. Code 8 (select time) and code 16 (clear) come with a null date.
 */
package com.welbefen.kit.agenda;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.jakewharton.rxbinding2.view.RxView;
import com.welbefen.kit.R;
import com.welbefen.kit.databinding.MxDialogFragmentDateChoiseBinding;
import com.welbefen.kit.internal.common.util.WindowUtils;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;

public class MXDateChooseDialog extends Dialog {

    private MxDialogFragmentDateChoiseBinding mBinding;
    private TimeSelectType.OnSelectTimeListener mOnSelectTimeListener;

    /**
     * The decor padding is removed and the width is fixed at 320 dp before the content is created.
     */
    public MXDateChooseDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlParams = window.getAttributes();
            wlParams.width = WindowUtils.dip2px(context, 320);
            window.setAttributes(wlParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding exists only after onCreate, so initEvent has to run after this inflate. The
        // listener can be set at any time before a click.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),R.layout.mx_dialog_fragment_date_choise,null,false);
        setContentView(mBinding.getRoot());
        initEvent();
    }

    public void setOnSelectTimeListener(TimeSelectType.OnSelectTimeListener listener) {
        this.mOnSelectTimeListener = listener;
    }

    /**
     * Without a listener the choice is dropped, but the dialog is still dismissed.
     */
    private void callBackSelectTimeListener(int type, Date date) {
        if (mOnSelectTimeListener != null) {
            mOnSelectTimeListener.onSelectTime(type, date);
        }
    }

    @SuppressLint("CheckResult")
    private void initEvent() {
        RxView.clicks(mBinding.llToday).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Calendar.getInstance holds the current time, so each reported date keeps the
                // current time of day.
                Calendar calendar = Calendar.getInstance();
                callBackSelectTimeListener(1, calendar.getTime());
                dismiss();
            }
        });

        RxView.clicks(mBinding.llTomorrow).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                callBackSelectTimeListener(2, calendar.getTime());
                dismiss();
            }
        });

        RxView.clicks(mBinding.llNextMonday).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Calendar calendar = Calendar.getInstance();
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. After subtracting 1, Monday is 1
                // and Sunday, at 0, is moved to 7. Example Wednesday: w=3, back 2 days to Monday,
                // then plus 7. On a Sunday the result is the next day, and on a Monday it is
                // exactly a week later.
                int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (w == 0) {
                    w = 7;
                }
                // back to this week's Monday, then one week forward
                calendar.add(Calendar.DATE, -w + 1);
                calendar.add(Calendar.DATE, 7);
                callBackSelectTimeListener(4, calendar.getTime());
                dismiss();
            }
        });

        RxView.clicks(mBinding.llClearTime).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Clearing reports type 16 with a null date.
                callBackSelectTimeListener(16, null);
                dismiss();
            }
        });

        RxView.clicks(mBinding.llSelectTime).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Reports type 8 with a null date and leaves the choice of the actual time to the
                // listener.
                callBackSelectTimeListener(8, null);
                dismiss();
            }
        });
    }
}
