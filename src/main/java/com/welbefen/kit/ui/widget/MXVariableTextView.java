package com.welbefen.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text size may be given in a TypedValue unit when made in code.
 */
public class MXVariableTextView extends TextView {

    public MXVariableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXVariableTextView(Context context, int unit, float size) {
        super(context);
        setTextSize(unit, size);
    }
}
