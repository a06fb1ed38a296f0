/*
 * A Glide RequestListener that only logs each outcome to MXLog under the glide category, tagging
 * the line with the caller's name. It changes nothing about the load itself.
 */
package com.welbefen.kit.internal.core.imageloader.listener;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welbefen.kit.utils.logutils.MXLog;

/** Logs the outcome of a Glide request under a tag; it leaves the result to the target. */
public class LoggerRequestListener<R> implements RequestListener<R> {

    private final String tag;

    public LoggerRequestListener(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        MXLog.log("glide", "[" + tag + "] load failed {}: {}", model, e);
        // False in both callbacks lets Glide go on to set the resource or the error drawable on
        // the target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
            boolean isFirstResource) {
        MXLog.log("glide", "[" + tag + "] loaded {} from {}", model, dataSource);
        return false;
    }
}
