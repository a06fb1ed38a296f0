package com.welbefen.kit.internal.common.assist;

import com.welbefen.kit.internal.common.bean.FilePO;

import java.io.File;

/**
 * Downloads of chat files.
 */
public class FileDownloadHelper {

    /**
     * Told how a file download ended.
     */
    public interface FileDownloadListener {

        /** The file was downloaded before; targetFile is the local copy. */
        void onDuplicate(FilePO file, File targetFile);

        void onComplete(File file);
    }
}
