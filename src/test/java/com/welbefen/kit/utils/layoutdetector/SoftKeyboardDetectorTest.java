/*
 * Builds a bare activity and attaches a soft-keyboard detector through MXDetectorManager's
 * builder, with a listener that appends each reported state to a list. The decor view is then laid
 * out at double height with two global-layout passes, and back at its original size with a third.
 * The expected [true, false] shows one open event for the two passes at the same size and one
 * closed event on return. The second test sets SOFT_INPUT_ADJUST_PAN on the window and expects
 * MXDetectorEngine.init to return null.
 */
package com.welbefen.kit.utils.layoutdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keyboard counts as open while more than a quarter of the root view lies below the visible frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftKeyboardDetectorTest {

    @Test
    public void reportsOpenAndClosedOnlyOnChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> events = new ArrayList<>();
        MXDetectorManager manager = new MXDetectorManager.Builder(activity)
                .setupSoftKeyboardDetector(new MXSoftKeyboardDetector.OnKeyboardEventListener() {
                    @Override
                    public void onKeyboardEvent(boolean isOpen) {
                        events.add(isOpen);
                    }
                }).apply();
        View decor = activity.getWindow().getDecorView();
        // The decor's size after setup is the baseline. Doubling its height puts half of the root
        // beyond that size, more than the quarter the detector needs.
        int width = decor.getWidth();
        int height = decor.getHeight();

        // the root grows past the visible frame by more than a quarter: the keyboard covers it
        decor.layout(0, 0, width, height * 2);
        // The second pass at the same size must add no event, which is why the expected list holds
        // only one true.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals("[true, false]", events.toString());
        manager.destroy();
    }

    @Test
    public void refusesAdjustPanWindows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        assertNull(new MXDetectorEngine().init(activity));
    }
}
