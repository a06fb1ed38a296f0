/*
 * Describes a single gallery picture with plain getters and setters. Because it is Serializable, a
 * selection can be carried to the preview and back with its checked and original marks intact.
 */
package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * One picture of the gallery grid: its MediaStore id, file, size in bytes and type, and the
 * marks the preview hands back (checked, sent as original).
 */
public class GalleryItem implements Serializable {

    private String id;
    /**
     * sdcardPath is the picture itself and sdcardThumbnailPath a separate file for the grid;
     * either is null until it is set.
     */
    private String sdcardPath;
    private String sdcardThumbnailPath;
    private long length;
    private String mimeType;
    /**
     * Both marks start false until they are set.
     */
    private boolean checked;
    private boolean original;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public String getSdcardThumbnailPath() {
        return sdcardThumbnailPath;
    }

    public void setSdcardThumbnailPath(String sdcardThumbnailPath) {
        this.sdcardThumbnailPath = sdcardThumbnailPath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }
}
