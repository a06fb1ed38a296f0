/*
 * Draws one calendar month: a title row with year and month, then the days in a Sunday-first
 * seven-column grid. Each day is blue when its yyyy-MM-dd form appears in recordDays and light
 * grey otherwise. The constructor pins a copy of the calendar to day 1, and firstColumn, rows,
 * onMeasure and onDraw all work from that first day.
 */
package com.welbefen.kit.internal.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One month of a calendar: the month title and a grid of its days (weeks start on Sunday). Days
 * on which the conversation has messages are drawn in the accent color; the others are grey.
 */
public class SimpleMonthView extends View {

    private static final int COLUMNS = 7;

    private final Calendar month;
    private final int conversationID;
    private final List<String> recordDays;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;

    /**
     * recordDays holds the days with messages as "yyyy-MM-dd".
     */
    public SimpleMonthView(Context context, Calendar month, int conversationID, List<String> recordDays) {
        super(context);
        // The calendar is cloned so the caller's calendar is not moved to day 1, since every later
        // computation assumes day 1.
        this.month = (Calendar) month.clone();
        this.month.set(Calendar.DAY_OF_MONTH, 1);
        this.conversationID = conversationID;
        this.recordDays = recordDays;
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int firstColumn() {
        // DAY_OF_WEEK of day 1 minus SUNDAY gives its column: a month starting on Wednesday (4)
        // starts in column 3.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int rows() {
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // This is the ceiling of occupied cells over seven. For example, 31 days starting in
        // column 3 fill 34 cells, so (3 + 31 + 6) / 7 = 5 rows.
        return (firstColumn() + days + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One extra row holds the title, and the width is whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rowHeight * (rows() + 1)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COLUMNS;
        float baseline = rowHeight * 0.65f;
        paint.setColor(Color.BLACK);
        canvas.drawText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()),
                getWidth() / 2f, baseline, paint);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int index = firstColumn() + d - 1;
            boolean hasMessages = recordDays != null && recordDays.contains(dayFormat.format(day.getTime()));
            paint.setColor(hasMessages ? Color.parseColor("#2196F3") : Color.LTGRAY);
            // The row is index / 7 plus one to skip the title row. Each number sits in the middle
            // of its cell because the paint aligns text to the centre.
            canvas.drawText(String.valueOf(d), cell * (index % COLUMNS) + cell / 2,
                    rowHeight * (index / COLUMNS + 1) + baseline, paint);
        }
    }
}
