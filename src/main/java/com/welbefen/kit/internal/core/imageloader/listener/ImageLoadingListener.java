package com.welbefen.kit.internal.core.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Hears when ImageLoader has put an image into a view, or could not load it. */
public interface ImageLoadingListener {

    void onLoadCompleted(ImageView view, Drawable drawable);

    void onLoadFailed(ImageView view);

    /** A listener that does nothing; override what you need. */
    class Impl implements ImageLoadingListener {

        @Override
        public void onLoadCompleted(ImageView view, Drawable drawable) {
        }

        @Override
        public void onLoadFailed(ImageView view) {
        }
    }
}
