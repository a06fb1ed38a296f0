/*
 * Checked exception with a message and, optionally, the cause that led to it.
 */
package alvolin.it.com.baselib.https.cache.video;

/**
 * <r>视频缓存异常</r><br>
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
