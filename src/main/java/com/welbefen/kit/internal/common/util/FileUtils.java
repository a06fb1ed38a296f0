package com.welbefen.kit.internal.common.util;

import android.graphics.BitmapFactory;

import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.GifInfo;

import com.welbefen.kit.ui.appcenter.internal.AppcenterUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

    /**
     * True when the file's name ends in .gif or its content is a GIF picture.
     */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        return path.toLowerCase(Locale.US).endsWith(".gif") || getGifInfo(path).isGif;
    }

    /**
     * Copies a file, or a folder with everything in it, to the target path.
     */
    public static void copyFileOrDir(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyFileOrDir(new File(source, child), new File(target, child));
                }
            }
            return;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            copy(in, target);
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFileOrDirectory(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Installs a web app package: the zip is unpacked into the app's folder under the web-app
     * install root (replacing the installed version), then the download folder is removed.
     */
    public static void installAppPackage(String zipPath, String downloadDir, String appId, int versionCode)
            throws IOException {
        File appDir = new File(AppcenterUtils.getWebAppInstallRoot() + appId);
        deleteFileOrDirectory(appDir);
        appDir.mkdirs();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            String appRoot = appDir.getCanonicalPath();
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(appDir, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(appRoot) && !outPath.startsWith(appRoot + File.separator)) {
                    throw new IOException("Zip entry outside the app folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    copy(zip, out);
                }
            }
        } finally {
            zip.close();
        }
        deleteFileOrDirectory(new File(downloadDir));
    }

    /** AES key (AES/ECB/PKCS5Padding) of the files kept in the camera cache. */
    private static final String CAMERA_CACHE_KEY = "MXCameraCacheKey";

    /**
     * The plain content of an encrypted camera-cache file, or null when it cannot be read or
     * decrypted.
     */
    public static InputStream cameraFileAesDecrypt(String path) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CAMERA_CACHE_KEY.getBytes("UTF-8"), "AES"));
            return new ByteArrayInputStream(cipher.doFinal(org.apache.cordova.file.FileUtils.File2Bytes(new File(path))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the stream to the file and closes it; a null stream or a failed write leaves no file. */
    public static void writeToLocalFile(File file, InputStream in) {
        if (in == null) {
            return;
        }
        try {
            copy(in, file);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
