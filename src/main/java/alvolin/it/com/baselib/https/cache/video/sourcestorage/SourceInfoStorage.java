package alvolin.it.com.baselib.https.cache.video.sourcestorage;

import alvolin.it.com.baselib.https.cache.video.SourceInfo;

/**
 * An interface for source data (length, mime, etc.) saving and taking.
 */
public interface SourceInfoStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
