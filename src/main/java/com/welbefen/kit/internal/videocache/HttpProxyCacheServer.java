/*
 * Callers ask getProxyUrl for a playable address and may register listeners per url. A cache miss
 * queues a download on one background thread, which streams into a temporary file, renames it to
 * the cache name only when complete, and reports percentages along the way. The listener map and
 * the set of pending urls are shared between the caller's thread and the download thread, and both
 * are guarded by the instance lock.
 */
package com.welbefen.kit.internal.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import alvolin.it.com.baselib.https.cache.video.file.Md5FileNameGenerator;

/**
 * Caches streamed videos in a folder. getProxyUrl gives the cached file when a video is complete;
 * otherwise it gives the original url to play from and downloads the video into the cache in the
 * background, reporting the progress to the listeners registered for that url (on the main
 * thread). The next play then comes from the cache.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();
    private final Map<String, List<CacheListener>> listeners = new HashMap<String, List<CacheListener>>();
    /**
     * Holds the urls queued or downloading, so one video is never fetched twice at the same time.
     */
    private final Set<String> downloading = new HashSet<String>();
    /**
     * With a single thread, downloads for different urls run one after another, and later ones
     * wait in the queue.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheRoot, nameGenerator.generate(url));
        // The target name only appears after the rename at the end of download, so a partial file
        // is never returned here.
        if (cached.exists()) {
            // Listeners already registered for this url hear 100 at once.
            notifyProgress(cached, url, 100);
            return Uri.fromFile(cached).toString();
        }
        startCaching(url, cached);
        return url;
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<CacheListener>();
            listeners.put(url, list);
        }
        list.add(listener);
    }

    /**
     * Removes the listener from every url's list; lists left empty stay in the map.
     */
    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private synchronized void startCaching(final String url, final File target) {
        // The "http" prefix also admits https; any other scheme is played as given and never
        // cached. add returns false when the url is already pending.
        if (!url.startsWith("http") || !downloading.add(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, target);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The url is removed in finally, so after a failed download the next
                    // getProxyUrl starts a new attempt.
                    synchronized (HttpProxyCacheServer.this) {
                        downloading.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url, File target) throws IOException {
        cacheRoot.mkdirs();
        File temp = new File(cacheRoot, target.getName() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            // This is -1 when the server sends no length; then every percent is 0 and is reported
            // once.
            long length = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // For example, with a length of 20000, the first 8192-byte buffer gives
                // 8192*100/20000 = 40. The long arithmetic keeps the product from overflowing on
                // large files.
                int percent = length > 0 ? (int) (done * 100 / length) : 0;
                // 100 is held back until the rename, so listeners never see completion before the
                // file is in place.
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    notifyProgress(temp, url, percent);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
        // If the rename fails, no 100 is reported and the next getProxyUrl downloads the video
        // again.
        if (temp.renameTo(target)) {
            notifyProgress(target, url, 100);
        }
    }

    private void notifyProgress(final File file, final String url, final int percent) {
        final List<CacheListener> copy;
        synchronized (this) {
            List<CacheListener> list = listeners.get(url);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets the main thread iterate while listeners register or unregister. During
            // a download, the file passed is the temporary one.
            copy = new ArrayList<CacheListener>(list);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : copy) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    public static final class Builder {

        private File cacheRoot;

        public Builder(Context context) {
            // The default is the "video-cache" folder in the app's cache directory.
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
