package com.welbefen.kit.internal.core.downloader;

/** A download that cannot go on; the message is shown to the user. */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
