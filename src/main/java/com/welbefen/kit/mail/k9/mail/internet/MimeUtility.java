package com.welbefen.kit.mail.k9.mail.internet;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * MIME helpers of the mail part.
 */
public class MimeUtility {

    private static final String DEFAULT_ATTACHMENT_MIME_TYPE = "application/octet-stream";

    /** The MIME type for a file name's extension, "application/octet-stream" when unknown. */
    public static String getMimeTypeByExtension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0) {
            String ext = filename.substring(dot + 1).toLowerCase(Locale.US);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return DEFAULT_ATTACHMENT_MIME_TYPE;
    }
}
