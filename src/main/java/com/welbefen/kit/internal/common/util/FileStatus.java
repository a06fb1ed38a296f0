package com.welbefen.kit.internal.common.util;

/**
 * Where a file stands in its download: not fetched, being fetched, fetched.
 */
public enum FileStatus {
    UNDOWNLOAD,
    DOWNLOADING,
    DOWNLOADED
}
