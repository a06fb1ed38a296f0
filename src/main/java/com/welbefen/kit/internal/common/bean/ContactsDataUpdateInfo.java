package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * The server's answer to "is there a newer contacts database": its version, download path, size
 * in bytes and MD5.
 */
public class ContactsDataUpdateInfo implements Serializable {

    private long version;
    private String path;
    private long size;
    private String md5;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
