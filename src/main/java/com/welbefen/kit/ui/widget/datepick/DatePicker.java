/*
 * Builds a date-time dialog from five NumberPicker wheels and keeps them inside the range given at
 * construction. show(long) clamps the start time and calls updateRanges before it sets the month
 * and the day. Each later year or month change calls updateRanges again, so the month and day
 * bounds follow the year and month chosen. Hour and minute wheels always span the whole day; the
 * range limits them only when getSelectedTime clamps the result.
 */
package com.welbefen.kit.ui.widget.datepick;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog of wheels (year, month, day, and hour and minute when precise time is shown) limited
 * to a range of epoch millis. Confirm hands the chosen moment to the callback; cancel just
 * closes.
 */
public class DatePicker extends Dialog {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Callback     mCallback;
    /**
     * Both bounds come from Calendar.getInstance, so years, months and days are read in the
     * device's default time zone.
     */
    private final Calendar     mMin = Calendar.getInstance();
    private final Calendar     mMax = Calendar.getInstance();
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;

    /**
     * If min is later than max, every clamp in this class returns min.
     */
    public DatePicker(Context context, Callback callback, long min, long max) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCallback = callback;
        mMin.setTimeInMillis(min);
        mMax.setTimeInMillis(max);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        mYear = addWheel(wheels);
        mMonth = addWheel(wheels);
        mDay = addWheel(wheels);
        mHour = addWheel(wheels);
        mMinute = addWheel(wheels);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(59);
        root.addView(wheels);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        // Only year and month are watched, because they alone decide the month and day bounds.
        mYear.setOnValueChangedListener(onChange);
        mMonth.setOnValueChangedListener(onChange);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timestamp = getSelectedTime();
                dismiss();
                if (mCallback != null) {
                    mCallback.onTimeSelected(timestamp);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        setCanShowPreciseTime(true);
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(getContext());
        // Keeps the wheel's inner text field from taking focus, so values change only by
        // scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker);
        return picker;
    }

    /** Whether hour and minute wheels are shown; without them the day starts at 00:00. */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mHour.setVisibility(visibility);
        mMinute.setVisibility(visibility);
    }

    /** Whether each wheel wraps around from its last value to its first. */
    public void setScrollLoop(boolean canLoop) {
        mYear.setWrapSelectorWheel(canLoop);
        mMonth.setWrapSelectorWheel(canLoop);
        mDay.setWrapSelectorWheel(canLoop);
        mHour.setWrapSelectorWheel(canLoop);
        mMinute.setWrapSelectorWheel(canLoop);
    }

    /** Whether the dialog slides in and out with the standard dialog animation. */
    public void setCanShowAnim(boolean canShowAnim) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
        }
    }

    /** Shows the wheels at the given time, held within the range. */
    public void show(long time) {
        Calendar calendar = Calendar.getInstance();
        // Example: with the range 2020-03-15 to 2021-06-10, a time in 2019 opens the wheels at the
        // range's first moment.
        calendar.setTimeInMillis(Math.max(mMin.getTimeInMillis(), Math.min(mMax.getTimeInMillis(), time)));
        mYear.setMinValue(mMin.get(Calendar.YEAR));
        mYear.setMaxValue(mMax.get(Calendar.YEAR));
        mYear.setValue(calendar.get(Calendar.YEAR));
        // The month range is set before the month value, since NumberPicker keeps a value inside
        // its current min and max.
        updateRanges();
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // Called again after the month is set, so the day bounds match that month; example: year
        // 2020 gives months 3 to 12, and month 3 then gives days 15 to 31.
        updateRanges();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(calendar.get(Calendar.MINUTE));
        show();
    }

    /** Months of the chosen year and days of the chosen month that lie in the range. */
    private void updateRanges() {
        int year = mYear.getValue();
        // Calendar months are zero-based, hence the +1 for the 1-to-12 wheel; year 2021 with the
        // range above gives months 1 to 6.
        int minMonth = year == mMin.get(Calendar.YEAR) ? mMin.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == mMax.get(Calendar.YEAR) ? mMax.get(Calendar.MONTH) + 1 : 12;
        mMonth.setMinValue(minMonth);
        mMonth.setMaxValue(maxMonth);
        int month = mMonth.getValue();
        Calendar first = Calendar.getInstance();
        // Clearing drops the time of day, so getActualMaximum depends only on year and month, e.g.
        // 29 for February 2020 and 28 for February 2021.
        first.clear();
        first.set(year, month - 1, 1);
        int minDay = year == mMin.get(Calendar.YEAR) && month == minMonth ? mMin.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = year == mMax.get(Calendar.YEAR) && month == maxMonth
                ? mMax.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setMinValue(minDay);
        mDay.setMaxValue(maxDay);
    }

    private long getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        // Clearing also zeroes seconds and milliseconds, which no wheel sets.
        calendar.clear();
        // The hour wheel's visibility serves as the precise flag, so hiding it makes the result
        // midnight of the chosen day.
        boolean precise = mHour.getVisibility() == View.VISIBLE;
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(),
                precise ? mHour.getValue() : 0, precise ? mMinute.getValue() : 0);
        // Example: with a range starting 2020-03-15 09:30, choosing 08:00 that day returns the
        // range start.
        return Math.max(mMin.getTimeInMillis(), Math.min(mMax.getTimeInMillis(), calendar.getTimeInMillis()));
    }
}
