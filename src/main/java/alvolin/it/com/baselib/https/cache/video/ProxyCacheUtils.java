/*
 * computeMD5 returns Md5.md5 of the given text unchanged, adding no work of its own.
 */
package alvolin.it.com.baselib.https.cache.video;

import alvolin.it.com.baselib.https.model.digest.Md5;

/**
 * <r>视频缓存工具</r><br>
 */
public class ProxyCacheUtils {

    public static String computeMD5(String string) {
        return Md5.md5(string);
    }
}
