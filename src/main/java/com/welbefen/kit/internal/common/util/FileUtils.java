package com.welbefen.kit.internal.common.util;

import android.graphics.BitmapFactory;

import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.GifInfo;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * File name helpers.
 */
public class FileUtils {

    /**
     * The last path segment without its extension, e.g. "a/b/1520.zip" gives "1520".
     */
    public static String getFileNameWithoutType(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The MIME type guessed from the name's extension, "application/octet-stream" when unknown.
     */
    public static String guessContentTypeFromName(String name) {
        String type = name == null ? null : URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The last path segment of a URL or path, without any query.
     */
    public static String getFileNameByUrl(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A byte count for people, e.g. 2000000 gives "1.9 MB".
     */
    public static String bytesToHuman(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * True when a file exists at the path; null and empty paths don't.
     */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * Whether the picture file is a GIF, and its size in pixels.
     */
    public static GifInfo getGifInfo(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        GifInfo info = new GifInfo();
        info.isGif = "image/gif".equals(bounds.outMimeType);
        info.width = bounds.outWidth;
        info.height = bounds.outHeight;
        return info;
    }

    /**
     * The icon for a file of the MIME type.
     */
    public static int getFileIconByContentType(String contentType) {
        if (contentType == null) {
            return R.drawable.mx_file_icon_unknown;
        }
        if (contentType.startsWith("image/")) {
            return R.drawable.mx_file_icon_image;
        }
        if (contentType.startsWith("video/") || contentType.startsWith("audio/")) {
            return R.drawable.mx_file_icon_video;
        }
        if (contentType.startsWith("text/") || contentType.contains("pdf") || contentType.contains("word")
                || contentType.contains("excel") || contentType.contains("powerpoint")
                || contentType.contains("officedocument")) {
            return R.drawable.mx_file_icon_document;
        }
        return R.drawable.mx_file_icon_unknown;
    }
}
