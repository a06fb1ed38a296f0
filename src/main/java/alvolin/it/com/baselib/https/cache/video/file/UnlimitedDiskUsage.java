/*
 * DiskUsage whose touch ignores the file, so it tracks and limits nothing.
 */
package alvolin.it.com.baselib.https.cache.video.file;

import java.io.File;
import java.io.IOException;

public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {
        //do nothing
    }
}
