package com.welbefen.kit.internal.common.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colours of custom (app-configured) title bars.
 */
public class StyleUtil {

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or the same without "#"; an unparsable value gives
     * transparent.
     */
    public static int argbFromString(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * A title-bar button background: the colour itself, darkened while pressed.
     */
    public static Drawable getCustomHeaderDrawable(String color) {
        int normal = argbFromString(color);
        float[] hsv = new float[3];
        Color.colorToHSV(normal, hsv);
        hsv[2] = hsv[2] * 0.8f;
        int pressed = Color.HSVToColor(Color.alpha(normal), hsv);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        drawable.addState(new int[]{}, new ColorDrawable(normal));
        return drawable;
    }
}
