package com.welbefen.kit.ui.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar container of a themed screen.
 */
public class MXThemeTitleBarStateRelativeLayout extends RelativeLayout {

    public MXThemeTitleBarStateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
