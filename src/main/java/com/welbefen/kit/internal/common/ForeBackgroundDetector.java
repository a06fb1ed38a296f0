package com.welbefen.kit.internal.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welbefen.kit.MXKit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops).
 */
public class ForeBackgroundDetector implements Application.ActivityLifecycleCallbacks {

    private static ForeBackgroundDetector instance;

    private final List<MXKit.MXForegroundListener> listeners = new CopyOnWriteArrayList<MXKit.MXForegroundListener>();
    private int startedCount = 0;

    private ForeBackgroundDetector() {
    }

    /**
     * Creates the detector and registers it with the application on the first call.
     */
    public static synchronized ForeBackgroundDetector getInstance(Application application) {
        if (instance == null) {
            instance = new ForeBackgroundDetector();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * The detector created by getInstance(Application), or null before that.
     */
    public static synchronized ForeBackgroundDetector getInstance() {
        return instance;
    }

    public void addListener(MXKit.MXForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (MXKit.MXForegroundListener listener : listeners) {
                listener.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            for (MXKit.MXForegroundListener listener : listeners) {
                listener.onBecameBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
