package com.welbefen.kit.internal.core.downloader;

import android.content.Context;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.FilePO;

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

    private void taskEnded(String url, DownloadTask task) {
        synchronized (runningTasks) {
            if (runningTasks.get(url) == task) {
                runningTasks.remove(url);
            }
        }
    }
}
