package com.welbefen.kit.internal.core.imageloader.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

import java.io.File;

/** Finds an image in Glide's disk cache; it blocks, so it runs off the main thread. */
public class GlideDiskCacheSyncTask {

    /** The cached file of the image at the URL, or null when it is not in the disk cache. */
    public static File getImageCacheFile(Context context, String url) {
        try {
            return Glide.with(context)
                    .downloadOnly()
                    .load(ImageLoader.checkModel(url))
                    .apply(new RequestOptions().onlyRetrieveFromCache(true))
                    .submit()
                    .get();
        } catch (Exception e) {
            return null;
        }
    }
}
