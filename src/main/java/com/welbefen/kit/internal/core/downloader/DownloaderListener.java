package com.welbefen.kit.internal.core.downloader;

/** Progress of a file download started through DownloaderManager. */
public interface DownloaderListener {

    void start();

    void completed();

    void error(String errorMsg);

    void progress(long updatedSize, long finishedSize);
}
