package com.welbefen.kit.utils.layoutdetector;

import android.view.Window;

/**
 * One check that MXDetectorEngine runs on each global layout of the window's content.
 */
public interface ILayoutDetector {

    void detect(Window window);
}
