/*
 * Turns a URL into a file name for its cached copy.
 */
package alvolin.it.com.baselib.https.cache.video.file;

public interface FileNameGenerator {
    String generate(String url);
}
