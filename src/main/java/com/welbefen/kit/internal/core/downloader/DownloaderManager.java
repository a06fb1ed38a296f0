package com.welbefen.kit.internal.core.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.util.FileStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts DownloadTasks for files and reports to the file's DownloaderListener. It keeps the
 * running task of each URL until the task ends.
 */
public class DownloaderManager {

    private static DownloaderManager instance;

    private final Context context;

    private final Map<String, DownloadTask> runningTasks = new HashMap<String, DownloadTask>();

    private DownloaderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloaderManager(context);
        }
        return instance;
    }

    public void startDownload(final FilePO po, String folder, boolean needSaveDB) {
        startDownload(po, folder, needSaveDB, false);
    }

    /**
     * As startDownload(po, folder, needSaveDB, restart); with wifiOnly the download starts only
     * while the device is on Wi-Fi, otherwise the file's listener hears an error.
     */
    public void startDownload(final FilePO po, String folder, boolean needSaveDB, boolean restart, boolean wifiOnly) {
        if (wifiOnly) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                if (po.getListener() != null) {
                    po.getListener().error("wifi only");
                }
                return;
            }
        }
        startDownload(po, folder, needSaveDB, restart);
    }

    /**
     * With restart a running download of the same URL is cancelled and started again; without it
     * the running download is kept and no second one starts.
     */
    public void startDownload(final FilePO po, String folder, boolean needSaveDB, boolean restart) {
        final String url = po.getDownload_url();
        synchronized (runningTasks) {
            DownloadTask running = runningTasks.get(url);
            if (running != null) {
                if (!restart) {
                    return;
                }
                running.cancel(true);
            }
        }
        final DownloaderListener listener = po.getListener();
        DownloadTask task = new DownloadTask(context, po, folder, new DownloadTaskListener() {
            @Override
            public void preDownload(DownloadTask task) {
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            public void finishDownload(DownloadTask task) {
                taskEnded(url, task);
                if (listener != null) {
                    listener.completed();
                }
            }

            @Override
            public void errorDownload(DownloadTask task, MXError error) {
                taskEnded(url, task);
                if (listener != null) {
                    listener.error(error == null ? null : error.getMessage());
                }
            }

            @Override
            public void cancelDownload(DownloadTask task) {
                taskEnded(url, task);
                if (listener != null) {
                    listener.error("cancelled");
                }
            }

            @Override
            public void updateProcess(DownloadTask task) {
                if (listener != null) {
                    listener.progress(task.getTotalSize(), task.getDownloadSize());
                }
            }

            @Override
            public long timeout() {
                return DownloadTask.TIME_OUT;
            }
        });
        task.setNeedSaveDB(needSaveDB);
        synchronized (runningTasks) {
            runningTasks.put(url, task);
        }
        task.execute();
    }

    /** Cancels the running download of the URL, if any; its listener hears an error. */
    public void cancelTask(String url) {
        synchronized (runningTasks) {
            DownloadTask running = runningTasks.get(url);
            if (running != null) {
                running.cancel(true);
            }
        }
    }

    /**
     * DOWNLOADING while a task for the file's URL runs; otherwise the status the file carries, or
     * UNDOWNLOAD when it carries none.
     */
    public FileStatus getFileStauts(FilePO po) {
        synchronized (runningTasks) {
            if (runningTasks.containsKey(po.getDownload_url())) {
                return FileStatus.DOWNLOADING;
            }
        }
        return po.getStatus() == null ? FileStatus.UNDOWNLOAD : po.getStatus();
    }

    private void taskEnded(String url, DownloadTask task) {
        synchronized (runningTasks) {
            if (runningTasks.get(url) == task) {
                runningTasks.remove(url);
            }
        }
    }
}
