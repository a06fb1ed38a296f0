package com.welbefen.kit.ui.widget.streamingMedia;

import android.content.Context;
import android.widget.MediaController;

/**
 * Play/pause and seek controls of the streaming player; useFastForward adds the skip buttons.
 */
public class LYunVideoController extends MediaController {

    public LYunVideoController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
