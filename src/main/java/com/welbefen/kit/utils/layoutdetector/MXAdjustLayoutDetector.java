/*
 * Resizes the first child of a window's content frame so its height follows the bottom of the
 * window's visible display frame. The constructor captures that child, its FrameLayout params and
 * the status and navigation bar heights once. The engine calls detect on each global layout; the
 * height is rewritten and a layout requested only when the visible bottom has moved.
 * markNoStatusBar switches the height formula to per-ROM subtractions.
 */
package com.welbefen.kit.utils.layoutdetector;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.permission.rom.RomUtils;
import com.welbefen.kit.ui.MXStatusBarUtils;

/**
 * @ClassName com.welbefen.kit.utils.layoutdetector.MXAdjustLayoutDetector
 */

public class MXAdjustLayoutDetector implements ILayoutDetector {
    /**
     * Stays null if the content frame had no child when this was constructed; detect then does
     * nothing for the life of the object.
     */
    private View mChildOfContent;
    private final int mStatusBarHeight;
    private final int mNavBarHeight;
    private boolean mHasStatusBar = true;
    /**
     * Starts at 0, so the first detect that sees a nonzero visible bottom always resizes.
     */
    private int lastBottom;
    private FrameLayout.LayoutParams frameLayoutParams;

    public MXAdjustLayoutDetector(final Window window) {
        final FrameLayout content = (FrameLayout) window.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent != null) frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mStatusBarHeight = MXStatusBarUtils.getStatusBarHeight(window.getContext());
        mNavBarHeight = WindowUtils.getNavBarHeight(window.getContext());
    }


    public MXAdjustLayoutDetector(final Activity activity) {
        this(activity.getWindow());
    }

    /**
     * The flag is read only when the bottom changes, so it takes effect at the next bottom change
     * rather than immediately.
     */
    public void markNoStatusBar() {
        mHasStatusBar = false;
    }


    private void possiblyResizeChildOfContent() {
        int bottom = computeContentViewBottomLocation();
        if (bottom != lastBottom) {
            if (mHasStatusBar) {
                // Example: visible bottom 1800 with a 60 px status bar gives a child height of
                // 1740.
                frameLayoutParams.height = bottom - mStatusBarHeight;
            } else {
                // 根据机型减去状态栏和导航栏高度
                if (RomUtils.isOnePlus()) {
                    frameLayoutParams.height = bottom - (mNavBarHeight + mStatusBarHeight);
                } else if (RomUtils.isHuaWei()) {
                    // 华为处理
                    if (WindowUtils.isNavShow(mChildOfContent.getContext())) {
                        frameLayoutParams.height = bottom - (mStatusBarHeight + mNavBarHeight);
                    } else {
                        if (WindowUtils.isPad(mChildOfContent.getContext())) {
                            frameLayoutParams.height = bottom - mNavBarHeight;
                        } else {
                            frameLayoutParams.height = bottom - mStatusBarHeight;
                        }
                    }
                } else {
                    frameLayoutParams.height = bottom;
                }
            }
            Log.d("layout_dev","content height = "+frameLayoutParams.height);
            mChildOfContent.requestLayout();
            // Remembering the bottom makes repeated layouts with the same visible frame skip both
            // the resize and requestLayout, which would otherwise trigger another layout pass on
            // every callback.
            lastBottom = bottom;
        }
    }

    private int computeContentViewBottomLocation() {
        // 告知这个矩形为可视区域坐标矩形大小,去除statusbar，navbar，软键盘之外的
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    @Override
    public void detect(Window window) {
        if (mChildOfContent == null) return;
        possiblyResizeChildOfContent();
    }
}
