package com.welbefen.kit.internal.common.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A local file to upload and the name it is uploaded under.
 */
public class UploadFile implements Serializable {

    private String fileName;
    private File file;
    private String formId;

    public UploadFile(String fileName, File file) {
        this.fileName = fileName;
        this.file = file;
    }

    /**
     * Uploads the file under its own name.
     */
    public UploadFile(File file) {
        this(file.getName(), file);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    /**
     * The multipart part name to upload the file under; empty means the default part.
     */
    public String getFormId() {
        return formId;
    }
}
