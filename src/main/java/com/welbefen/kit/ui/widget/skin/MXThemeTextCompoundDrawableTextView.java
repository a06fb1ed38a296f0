package com.welbefen.kit.ui.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title text of a title bar, optionally with a compound drawable beside it.
 */
public class MXThemeTextCompoundDrawableTextView extends TextView {

    public MXThemeTextCompoundDrawableTextView(Context context) {
        super(context);
    }

    public MXThemeTextCompoundDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXThemeTextCompoundDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
