package com.welbefen.kit.ui.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView made in code with its text size given in a TypedValue unit.
 */
public class MXVariableTextView extends TextView {

    public MXVariableTextView(Context context, int unit, float size) {
        super(context);
        setTextSize(unit, size);
    }
}
