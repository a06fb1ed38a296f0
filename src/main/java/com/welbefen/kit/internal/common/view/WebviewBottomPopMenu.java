package com.welbefen.kit.internal.common.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welbefen.kit.R;

/**
 * Bottom menu of the web screen for the text size: each item sends message 5 with the zoom
 * percentage.
 */
public class WebviewBottomPopMenu extends MenuPopupWindow {

    public WebviewBottomPopMenu(Activity activity) {
        super(activity, LinearLayout.HORIZONTAL);
        addItem(R.string.mx_web_font_small, 5, "85");
        addItem(R.string.mx_web_font_normal, 5, "100");
        addItem(R.string.mx_web_font_large, 5, "115");
        addItem(R.string.mx_web_font_xlarge, 5, "130");
    }
}
