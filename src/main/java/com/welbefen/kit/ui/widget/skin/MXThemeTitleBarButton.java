package com.welbefen.kit.ui.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A text button of a title bar (save, done), drawn in the theme's colours.
 */
public class MXThemeTitleBarButton extends Button {

    public MXThemeTitleBarButton(Context context) {
        super(context);
    }

    public MXThemeTitleBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXThemeTitleBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
