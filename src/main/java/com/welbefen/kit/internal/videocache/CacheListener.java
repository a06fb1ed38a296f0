package com.welbefen.kit.internal.videocache;

import java.io.File;

/**
 * Told how much of a video has been cached.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
