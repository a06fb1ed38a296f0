/*
 * Adds no behaviour to ViewPager and has only the constructor that layout inflation calls.
 */
package com.welbefen.kit.internal.im.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the read-receipt tabs.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
