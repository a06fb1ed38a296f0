/*
 * Callbacks through which a DownloadTask reports its stages, plus the timeout it enforces;
 * cancelDownload may arrive on the background thread. Simple gives no-op defaults and an unlimited
 * timeout.
 */
package com.welbefen.kit.internal.core.downloader;

import com.welbefen.kit.api.bean.MXError;

public interface DownloadTaskListener {

    // 添加预下载
    void preDownload(DownloadTask task);

    // 完成下载
    void finishDownload(DownloadTask task);

    /**
     * The error can be null, for example after a size mismatch.
     */
    void errorDownload(DownloadTask task, MXError error);

    // 取消下载
    void cancelDownload(DownloadTask task);

    void updateProcess(DownloadTask task);

    /**
     * Milliseconds since onPreExecute after which progress updates cancel the task.
     */
    long timeout();

    /*
     * A simple adapter which implements the DownloadTaskListener
     */
    class Simple implements DownloadTaskListener {

        @Override
        public void preDownload(DownloadTask task) {

        }

        @Override
        public void finishDownload(DownloadTask task) {

        }

        @Override
        public void errorDownload(DownloadTask task, MXError error) {

        }

        @Override
        public void cancelDownload(DownloadTask task) {

        }

        @Override
        public void updateProcess(DownloadTask task) {

        }

        @Override
        public long timeout() {
            return Long.MAX_VALUE;
        }

    }
}
