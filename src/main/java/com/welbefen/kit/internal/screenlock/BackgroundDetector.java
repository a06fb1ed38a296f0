package com.welbefen.kit.internal.screenlock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Watches the app going to the background and coming back. Each return to the foreground runs
 * the theme check, unless detection is stopped (e.g. while the app itself opens a system screen).
 * It also tells whether the gesture lock view is on and whether a password check is in progress.
 */
public class BackgroundDetector {

    static final String PREFS = "mx_screenlock";
    private static final String KEY_GESTURE_VIEW = "gesture_pwd_view_enabled";

    private static BackgroundDetector instance;

    private boolean initialized;
    private boolean detectorStop;
    private boolean passwordCheckActive;
    private int startedCount;
    private CheckUsedThemesListener checkUsedThemesListener;

    public interface CheckUsedThemesListener {
        void checkUsedThemes();
    }

    public static synchronized BackgroundDetector getInstance() {
        if (instance == null) {
            instance = new BackgroundDetector();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1 && !detectorStop && checkUsedThemesListener != null) {
                    checkUsedThemesListener.checkUsedThemes();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setDetectorStop(boolean stop) {
        detectorStop = stop;
    }

    public void setCheckUsedThemesListener(CheckUsedThemesListener listener) {
        checkUsedThemesListener = listener;
    }

    /** Whether the user switched the gesture lock view on. */
    public boolean isGesturePwdViewEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GESTURE_VIEW, false);
    }

    /** Whether a password check screen is waiting for the user. */
    public boolean isPasswordCheckActive() {
        return passwordCheckActive;
    }

    void setPasswordCheckActive(boolean active) {
        passwordCheckActive = active;
    }
}
