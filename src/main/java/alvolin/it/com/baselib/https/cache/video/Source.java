/*
 * Byte source contract: open at an offset, get its length, read chunks, then close.
 */
package alvolin.it.com.baselib.https.cache.video;

public interface Source {
    void open(int offset) throws ProxyCacheException;

    int length() throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
