package com.welbefen.kit.internal.common.bean;

import com.welbefen.kit.internal.common.util.FileType;

import java.io.File;
import java.io.Serializable;

/**
 * A local file to upload and the name it is uploaded under.
 */
public class UploadFile implements Serializable {

    private String fileName;
    private File file;
    private String formId;
    private FileType fileType;
    private String imageUris;
    private String imageThumbnailUris;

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

    /** What kind of attachment the file is (an image is shown from imageUris while it uploads). */
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /** The image's URI ("file://..."). */
    public void setImageUris(String imageUris) {
        this.imageUris = imageUris;
    }

    /** The URI of the image's thumbnail ("file://..."). */
    public void setImageThumbnailUris(String imageThumbnailUris) {
        this.imageThumbnailUris = imageThumbnailUris;
    }
}
