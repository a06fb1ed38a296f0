/*
 * Encodes and decodes URL text as UTF-8. Null or empty input, and any encoding or decoding
 * failure, returns an empty string.
 */
package alvolin.it.com.baselib.https.model.encoding;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncode {

    public static String encode(String src) {
        if (TextUtils.isEmpty(src))
            return "";
        try
        {
            return URLEncoder.encode(src, "UTF-8");
        } catch (Throwable e) {
            return "";
        }
    }

    public static String decode(String src) {
        if (TextUtils.isEmpty(src))
            return "";
        try
        {
            return URLDecoder.decode(src, "UTF-8");
        } catch (Throwable e) {
            return "";
        }
    }

}
