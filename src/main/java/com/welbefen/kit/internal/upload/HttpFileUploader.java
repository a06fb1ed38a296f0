package com.welbefen.kit.internal.upload;

import com.welbefen.kit.api.bean.MXError;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks of attachment uploads (done by the message services over MXHttpClient).
 */
public class HttpFileUploader {

    /** Upload of one message's attachments. */
    public interface UploadCallback {
        void onProgress(UploadFileWrapper uploadFile);

        void onReupload(UploadFileWrapper uploadFile);

        void onFail(UploadFileWrapper uploadFile, MXError error);

        void onSingleComplete(UploadFileWrapper uploadFileWrapper, String uploadResult);

        void onComplete(UploadFileWrapper uploadFile);
    }

    /** Upload of a batch of files started from a screen. */
    public interface UploadUiCallback {
        void onComplete(ArrayList<String> succFileNames, List<UploadFileWrapper> wrappers);

        void onFail(UploadFileWrapper wrapper, MXError error);

        void onProgress(UploadFileWrapper wrapper, int percent, String progressInfo);
    }
}
