/*
 * Names cache files by the MD5 of the URL, plus its short extension if it has one.
 */
package alvolin.it.com.baselib.https.cache.video.file;

import android.text.TextUtils;

import alvolin.it.com.baselib.https.cache.video.ProxyCacheUtils;

public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        String extension = "";
        // An extension is kept only if the last dot comes after the last slash and at most 4
        // characters follow the dot: ...v.mp4 gives mp4, while ...v.mpeg4 gives none.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : extension;
    }
}
