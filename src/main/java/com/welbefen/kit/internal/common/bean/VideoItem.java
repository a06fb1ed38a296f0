package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * One video of the video grid: its MediaStore id, file and size in bytes.
 */
public class VideoItem implements Serializable {

    private String id;
    private String sdcardPath;
    private long length;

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

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
