package com.welbefen.kit.internal.core.downloader;

import android.os.Environment;

/** Storage checks of the downloader. */
public class StorageUtils {

    /** Bytes free on the external storage. */
    public static long getAvailableStorage() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
