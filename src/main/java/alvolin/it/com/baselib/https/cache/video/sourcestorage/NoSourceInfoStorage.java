/*
 * SourceInfoStorage that keeps nothing: put and release do nothing, and get returns null for every
 * URL.
 */
package alvolin.it.com.baselib.https.cache.video.sourcestorage;

import alvolin.it.com.baselib.https.cache.video.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
    }

    @Override
    public void release() {
    }
}
