package com.welbefen.alvolin.workorder.model;

/**
 * Reply of fileManage/upload: the server reference (URL) of the stored attachment.
 */
public class AttachUploadBean {
    private String fileurl;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
