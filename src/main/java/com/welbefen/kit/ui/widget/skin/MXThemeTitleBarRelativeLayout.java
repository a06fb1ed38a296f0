package com.welbefen.kit.ui.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of kit screens; its skin (background) comes from the layout.
 */
public class MXThemeTitleBarRelativeLayout extends RelativeLayout {

    public MXThemeTitleBarRelativeLayout(Context context) {
        super(context);
    }

    public MXThemeTitleBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXThemeTitleBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
