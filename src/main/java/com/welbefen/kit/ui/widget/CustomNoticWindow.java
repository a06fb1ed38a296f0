package com.welbefen.kit.ui.widget;

import android.view.View;
import android.view.WindowManager;

/**
 * The floating notice window shown over other apps (for example who is calling). Only one is
 * shown at a time.
 */
public class CustomNoticWindow {

    private static CustomNoticWindow instance;

    private WindowManager windowManager;
    private View noticView;

    public static synchronized CustomNoticWindow getInstance() {
        if (instance == null) {
            instance = new CustomNoticWindow();
        }
        return instance;
    }

    /**
     * Removes the notice window if one is shown.
     */
    public void hideNoticWindow() {
        if (windowManager != null && noticView != null) {
            windowManager.removeView(noticView);
        }
        noticView = null;
        windowManager = null;
    }
}
