package com.welbefen.kit.internal.upload;

import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.bean.UploadFile;

/**
 * One file being uploaded, with the state the uploading service keeps on it: where to start
 * (resumed uploads), the conversation it belongs to, the progress in percent, the status and,
 * once done, the server's description of the stored file.
 */
public class UploadFileWrapper {

    public static final int UPLOAD_STATUS_CANCEL = 4;

    private final UploadFile uploadFile;
    private int startIndex;
    private String contextID;
    private int progress;
    private int upluadStatus;
    private boolean sync_transform;
    private FilePO downloadFile;

    public UploadFileWrapper(UploadFile uploadFile) {
        this.uploadFile = uploadFile;
    }

    public UploadFile getUploadFile() {
        return uploadFile;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public String getContextID() {
        return contextID;
    }

    public void setContextID(String contextID) {
        this.contextID = contextID;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getUpluadStatus() {
        return upluadStatus;
    }

    public void setUpluadStatus(int upluadStatus) {
        this.upluadStatus = upluadStatus;
    }

    /** Whether the server converts the file before answering (e.g. emoji images). */
    public boolean isSync_transform() {
        return sync_transform;
    }

    public void setSync_transform(boolean sync_transform) {
        this.sync_transform = sync_transform;
    }

    public FilePO getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(FilePO downloadFile) {
        this.downloadFile = downloadFile;
    }
}
