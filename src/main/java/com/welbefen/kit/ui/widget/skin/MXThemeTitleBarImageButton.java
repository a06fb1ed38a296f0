/*
 * ImageButton subclass whose three constructors hand their arguments unchanged to ImageButton, so
 * it works when built in code and when inflated from layout XML, with or without a default style
 * attribute.
 */
package com.welbefen.kit.ui.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An icon button of a title bar (back, close, more).
 */
public class MXThemeTitleBarImageButton extends ImageButton {

    public MXThemeTitleBarImageButton(Context context) {
        super(context);
    }

    public MXThemeTitleBarImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXThemeTitleBarImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
