/*
 * Forwards global layout events of a window's content view to a set of registered ILayoutDetector
 * instances. Detectors live in a lazily created copy-on-write set, so registering or removing one
 * during a callback leaves the loop in progress untouched. init hooks a single listener onto the
 * content view's ViewTreeObserver and returns an Unregister handle that removes it. Because the
 * listener reads the set at each layout, detectors registered after init are still called.
 */
package com.welbefen.kit.utils.layoutdetector;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.welbefen.kit.utils.logutils.MXLog;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @ClassName com.welbefen.kit.utils.layoutdetector.MXDetectorEngine
 */

public class MXDetectorEngine {
    private static final String TAG = "MXDetectorEngine";
    /**
     * Null until the first registerDetector; the unregister methods and the listener treat null as
     * an empty set.
     */
    private CopyOnWriteArraySet<ILayoutDetector> mLayoutDetectors;

    public MXDetectorEngine() {
    }

    public void registerDetector(@Nullable ILayoutDetector detector) {
        if (mLayoutDetectors == null)
            mLayoutDetectors = new CopyOnWriteArraySet<>();
        // A detector already in the set is not added twice, so it runs once per layout.
        mLayoutDetectors.add(detector);
    }

    public void unRegisterDetector(@Nullable ILayoutDetector detector) {
        if (mLayoutDetectors != null) mLayoutDetectors.remove(detector);
    }

    public void unRegisterAllDetector() {
        if (mLayoutDetectors != null) mLayoutDetectors.clear();
    }

    public Unregister init(final Window attachWindow) {
        if (attachWindow != null) {
            WindowManager.LayoutParams attributes = attachWindow.getAttributes();
            if (attributes != null) {
                // Masking keeps only the adjust bits, dropping the state bits stored in the same
                // field, so the comparisons below see just the adjust mode.
                int softInputMode = attributes.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
                // Only pan and nothing are rejected; resize and unspecified continue, and the
                // caller receives null instead of a handle.
                if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING || softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                    MXLog.e(TAG, "SoftKeyboard detector can't work with softInputMode is SOFT_INPUT_ADJUST_NOTHING or SOFT_INPUT_ADJUST_PAN");
                    return null;
                }
            }
        }
        // A null window skips the mode check above and ends here, because getContentView returns
        // null for it.
        final View activityRoot = getContentView(attachWindow);
        if (activityRoot == null) {
            MXLog.e(TAG, "Activity root is null!");
            return null;
        }
        ViewTreeObserver.OnGlobalLayoutListener attachListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The field is read at each layout rather than captured at init, so a set created
                // or filled after init is still used.
                Set<ILayoutDetector> detectors = mLayoutDetectors;
                if (detectors != null) {
                    for (ILayoutDetector detector : detectors) {
                        detector.detect(attachWindow);
                    }
                }
            }
        };
        // Every init call adds another listener, so calling it twice on one engine makes each
        // detector run twice per layout.
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(attachListener);

        return new DefaultUnRegister(attachWindow, attachListener);
    }

    public Unregister init(final Activity activity) {
        if (activity == null) {
            MXLog.e(TAG, "Activity is null!");
            return null;
        }

        return init(activity.getWindow());
    }


    @Nullable
    private static View getActivityRoot(Activity activity) {
        return getContentView(activity.getWindow());
    }

    @Nullable
    private static View getContentView(Window window) {
        return (window != null) ? window.findViewById(android.R.id.content) : null;
    }


    public interface Unregister {
        void execute();
    }


    /**
     * Holds the window and listener only weakly; if either has been collected, execute skips the
     * removal.
     */
    public static final class DefaultUnRegister implements Unregister {
        private WeakReference<Window> windowRef;
        private WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

        public DefaultUnRegister(Window window, ViewTreeObserver.OnGlobalLayoutListener listener) {
            windowRef = new WeakReference<>(window);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void execute() {
            Window window = windowRef.get();
            ViewTreeObserver.OnGlobalLayoutListener listener = listenerRef.get();
            if (window != null && listener != null) {
                // The content view is looked up again at removal time, so the listener is removed
                // from that view's current observer.
                View view = getContentView(window);
                if (view != null) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
            }
            // Clearing both references makes any later execute call a no-op.
            windowRef.clear();
            listenerRef.clear();
        }
    }
}
