/*
 * Single hook, touch, that takes a cache file and may throw IOException.
 */
package alvolin.it.com.baselib.https.cache.video.file;

import java.io.File;
import java.io.IOException;

public interface DiskUsage {

    void touch(File file) throws IOException;
}
