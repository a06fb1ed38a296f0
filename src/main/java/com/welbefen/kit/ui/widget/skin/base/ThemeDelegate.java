package com.welbefen.kit.ui.widget.skin.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.welbefen.kit.R;

/**
 * Drawables in the current theme's colours.
 */
public class ThemeDelegate {

    /**
     * Background of a text button on a white bar: white, the theme colour while pressed.
     */
    public static Drawable getBtnStateForWhiteBgDrawable(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(context.getResources().getColor(R.color.mx_theme_group_1)));
        drawable.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        return drawable;
    }
}
