/*
 * Immutable record of a source's url, length and mime type; all three fields are final and set
 * once.
 */
package alvolin.it.com.baselib.https.cache.video;

/**
 * <r>视频源信息</r><br>
 */
public class SourceInfo {

    public final String url;
    public final int length;
    public final String mime;

    public SourceInfo(String url, int length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
