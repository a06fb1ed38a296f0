/*
 * Button subclass whose three constructors pass their arguments straight to Button, so it can be
 * made in code or inflated from a layout, with or without a style attribute.
 */
package com.welbefen.kit.ui.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawn in the theme's colours (send, confirm).
 */
public class MXThemeButton extends Button {

    public MXThemeButton(Context context) {
        super(context);
    }

    public MXThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
