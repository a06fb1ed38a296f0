// Stand-in for ImmersionBar (com.gyf.barlibrary), which no registry serves: collects status bar settings for an
// activity. The library applies them only in init(), which the app never calls, so nothing changes on screen.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    private final Activity activity;
    private boolean transparentStatusBar;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        transparentStatusBar = true;
        return this;
    }
}
