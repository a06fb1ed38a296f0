/*
 * Wires an activity's layout-resize detector and soft-keyboard detector into one MXDetectorEngine
 * and lets callers pause, resume and tear them down. The Builder collects the detectors; apply
 * creates the engine, registers whichever detectors were set up, attaches it to the activity
 * window and passes everything to the manager. The unregister and register-again pairs only remove
 * or re-add a detector in the engine's set, while the layout listener stays attached until
 * destroy.
 */
package com.welbefen.kit.utils.layoutdetector;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Objects;

/**
 * @ClassName com.welbefen.kit.utils.layoutdetector.MXDetectorManager
 */

public class MXDetectorManager {

    private MXDetectorEngine detectorEngine;
    private MXSoftKeyboardDetector softKeyboardDetector;
    private MXAdjustLayoutDetector adjustLayoutDetector;

    /**
     * Null when init rejected the window's adjust mode or found no content view; destroy then only
     * clears the detectors.
     */
    private MXDetectorEngine.Unregister unregister;

    private MXDetectorManager(Builder builder) {
        detectorEngine = builder.detectorEngine;
        softKeyboardDetector = builder.softKeyboardDetector;
        adjustLayoutDetector = builder.adjustLayoutDetector;
        unregister = builder.unregister;
    }

    public void unregisterSoftKeyboardDetector() {
        if (detectorEngine != null)
            detectorEngine.unRegisterDetector(softKeyboardDetector);
    }

    /**
     * Re-adding a detector that is still registered changes nothing, because the engine stores
     * detectors in a set.
     */
    public void registerSoftKeyboardDetectorAgain() {
        if (detectorEngine != null && softKeyboardDetector != null)
            detectorEngine.registerDetector(softKeyboardDetector);
    }

    public void unregisterLayoutDetector() {
        if (detectorEngine != null)
            detectorEngine.unRegisterDetector(adjustLayoutDetector);
    }

    public void registerLayoutDetectorAgain() {
        if (detectorEngine != null && adjustLayoutDetector != null)
            detectorEngine.registerDetector(adjustLayoutDetector);
    }

    /**
     * The set is cleared before the listener is removed, so no detector runs in between; after the
     * fields are nulled, the register-again methods do nothing.
     */
    public void destroy() {
        if (detectorEngine != null)
            detectorEngine.unRegisterAllDetector();
        if (softKeyboardDetector != null) softKeyboardDetector = null;
        if (adjustLayoutDetector != null) adjustLayoutDetector = null;
        if (unregister != null) unregister.execute();
    }


    public static class Builder {

        private MXDetectorEngine detectorEngine;
        private MXSoftKeyboardDetector softKeyboardDetector;
        private MXAdjustLayoutDetector adjustLayoutDetector;

        private MXDetectorEngine.Unregister unregister;
        private Activity attachActivity;

        public Builder(@NonNull Activity attachActivity) {
            Objects.requireNonNull(attachActivity);
            this.attachActivity = attachActivity;
        }

        public Builder setupLayoutDetector() {
            // The detector reads the content frame's first child now, so calling this before the
            // activity's content view is set leaves it inert.
            adjustLayoutDetector = new MXAdjustLayoutDetector(attachActivity);
            return this;
        }

        /**
         * Both setup methods share one detector instance; calling the same setup method again
         * replaces that listener rather than adding a second one.
         */
        public Builder setupSoftKeyboardDetector(@Nullable MXSoftKeyboardDetector.OnKeyboardEventListener eventListener) {
            if (softKeyboardDetector == null)
                softKeyboardDetector = new MXSoftKeyboardDetector();
            softKeyboardDetector.registerKeyboardEventListener(eventListener);
            return this;
        }

        public Builder setupWindowVisibleDisplayCallBack(@Nullable MXSoftKeyboardDetector.WindowVisibleDisplayCallBack callBack) {
            if (softKeyboardDetector == null)
                softKeyboardDetector = new MXSoftKeyboardDetector();
            softKeyboardDetector.registerWindowVisibleDisplayCallBack(callBack);
            return this;
        }


        /**
         * Each apply call creates a new engine and attaches another listener to the window.
         */
        public MXDetectorManager apply() {
            detectorEngine = new MXDetectorEngine();
            if (adjustLayoutDetector != null)
                detectorEngine.registerDetector(adjustLayoutDetector);
            if (softKeyboardDetector != null)
                detectorEngine.registerDetector(softKeyboardDetector);

            unregister = detectorEngine.init(attachActivity);

            return new MXDetectorManager(this);
        }

    }
}
