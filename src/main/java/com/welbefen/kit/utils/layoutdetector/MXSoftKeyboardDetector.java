/*
 * Infers whether the soft keyboard is open from how much of the root view's height lies outside
 * the window's visible display frame, treating more than a quarter as open. detect runs on each
 * global layout, caches the content view, recomputes the state and notifies up to three optional
 * callbacks, but only when the state flips. The static isKeyboardVisible helpers apply the same
 * test once without keeping any state.
 */
package com.welbefen.kit.utils.layoutdetector;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

/**
 * @ClassName com.welbefen.kit.utils.layoutdetector.MXSoftKeyboardDetector
 */

public class MXSoftKeyboardDetector  implements ILayoutDetector {

    public interface OnKeyboardEventListener {
        void onKeyboardEvent(boolean isOpen);
    }
    public interface OnKeyboardListener {
        void onKeyboardListener(boolean isOpen, int keyboardHeight);
    }

    private OnKeyboardEventListener mOnKeyboardEventListener;
    private OnKeyboardListener mOnKeyboardListener;

    private static final String TAG = "MXSoftKeyboardDetector";
    /**
     * Reused on every call, and the same Rect is passed to the display callback, so a receiver
     * that keeps it sees it overwritten at the next detect.
     */
    private final Rect visibleFrame = new Rect();
    /**
     * Starts false, so a first detect with the keyboard closed reports nothing.
     */
    private boolean wasKeyboardOpened = false;
    private WindowVisibleDisplayCallBack  mWindowVisibleDisplayCallback;


    public MXSoftKeyboardDetector() {
    }

    public MXSoftKeyboardDetector(OnKeyboardEventListener listener) {
        mOnKeyboardEventListener = listener;

    }
    public MXSoftKeyboardDetector(OnKeyboardListener listener) {
        mOnKeyboardListener = listener;
    }

    public void registerOnKeyboardListener(OnKeyboardListener listener) {
        mOnKeyboardListener = listener;
    }

    public void registerKeyboardEventListener(OnKeyboardEventListener listener) {
        mOnKeyboardEventListener = listener;
    }
    public void registerWindowVisibleDisplayCallBack(WindowVisibleDisplayCallBack callback) {
        mWindowVisibleDisplayCallback = callback;
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return activity != null && isKeyboardVisible(activity.getWindow());
    }

    public static boolean isKeyboardVisible(Window window) {
        Rect r = new Rect();
        View activityRoot = (window!=null)?window.findViewById(android.R.id.content):null;
        if (activityRoot != null) {
            activityRoot.getWindowVisibleDisplayFrame(r);
            int heightDiff = activityRoot.getRootView().getHeight() - r.height();
            // Example: root 2000 px and visible height 1100 px give a difference of 900, which
            // exceeds 2000 / 4 = 500, so the keyboard counts as visible.
            return heightDiff > activityRoot.getRootView().getHeight() / 4;
        }
        return false;
    }
    private View activityRoot;
    private int mLastBottomLocation;

    @Override
    public void detect(Window window) {
        if (window==null) return;
        // Cached on the first successful lookup; later calls use it without looking up the view in
        // the window argument again.
        if(activityRoot==null)
        activityRoot = window.findViewById(android.R.id.content);
        if (activityRoot==null) return;
        activityRoot.getWindowVisibleDisplayFrame(visibleFrame);
        // fullscreen height
        int heightDiff = activityRoot.getRootView().getHeight() - visibleFrame.height();
        boolean isKeyboardOpen = heightDiff > activityRoot.getRootView().getHeight() / 4;

        // Layouts that do not change the open state return here, so listeners hear only
        // transitions.
        if (isKeyboardOpen == wasKeyboardOpened) {
            return;
        }
        wasKeyboardOpened = isKeyboardOpen;
        if (mOnKeyboardEventListener != null)
            mOnKeyboardEventListener.onKeyboardEvent(isKeyboardOpen);

        if(mWindowVisibleDisplayCallback!=null){
            mWindowVisibleDisplayCallback.windowVisibleDisplay( visibleFrame);
        }
        if (mOnKeyboardListener != null) {
            // mLastBottomLocation starts at 0, so the first report is measured from the root bottom.
            // After that, it is the distance the bottom moved between transitions.
            if (mLastBottomLocation == 0) mLastBottomLocation = activityRoot.getRootView().getHeight();
            // Example: root 2000 px; opening moves the bottom to 1200, which reports 800; closing
            // back to 2000 reports |2000 - 1200| = 800. The bottom is tracked only while this
            // listener is set.
            int visibleHeight = visibleFrame.bottom  - mLastBottomLocation;
            mOnKeyboardListener.onKeyboardListener(isKeyboardOpen, Math.abs(visibleHeight));
            mLastBottomLocation = visibleFrame.bottom ;
        }
    }

    public interface WindowVisibleDisplayCallBack{
        void windowVisibleDisplay(Rect visibleFrame);
    }
}
