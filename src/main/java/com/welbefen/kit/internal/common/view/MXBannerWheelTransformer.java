package com.welbefen.kit.internal.common.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the banner pages beside the current one, so the current card stands out and its
 * neighbours peek in smaller at the edges.
 */
public class MXBannerWheelTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the current page and -1/1 for its neighbours.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
