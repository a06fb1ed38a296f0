/*
 * A VideoView subclass for the streaming player that adds no behaviour of its own; each of its
 * three constructors hands its arguments straight to VideoView.
 */
package com.welbefen.kit.ui.widget.streamingMedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video surface of the streaming player.
 */
public class LYunVideoView extends VideoView {

    public LYunVideoView(Context context) {
        super(context);
    }

    public LYunVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LYunVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
