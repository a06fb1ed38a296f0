/*
 * Observes touches passing through this layout without taking them: the listener set with
 * setOnTouchEventListener sees each event first, then normal dispatch to the children and this
 * view's own handling go on unchanged.
 */
package com.welbefen.kit.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports every touch event reaching it to a listener before handing it on.
 */
public class GestureFrameLayout extends FrameLayout {

    public interface OnTouchEventListener {
        void onTouchEvent(MotionEvent event);
    }

    private OnTouchEventListener onTouchEventListener;

    public GestureFrameLayout(Context context) {
        super(context);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener returns void, so it cannot consume or stop an event; the result below is
        // always the usual FrameLayout dispatch result.
        if (onTouchEventListener != null) {
            onTouchEventListener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
