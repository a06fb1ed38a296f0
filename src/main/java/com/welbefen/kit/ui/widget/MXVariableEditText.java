package com.welbefen.kit.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The kit's edit text, declared in layouts; subclasses add their own input handling.
 */
public class MXVariableEditText extends AppCompatEditText {

    public MXVariableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
