package com.welbefen.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll as an action: 10 at the top, 12 at the bottom, 1 while
 * moving down the content and -1 while moving up, with the new scroll position.
 */
public class ActionScrollView extends ScrollView {

    public interface OnScrollActionListener {
        void onScroll(int action, int position);
    }

    private OnScrollActionListener mListener;

    public ActionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollActionListener(OnScrollActionListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        View child = getChildAt(0);
        int action;
        if (t <= 0) {
            action = 10;
        } else if (child != null && t + getHeight() >= child.getHeight()) {
            action = 12;
        } else {
            action = t > oldt ? 1 : -1;
        }
        mListener.onScroll(action, t);
    }
}
