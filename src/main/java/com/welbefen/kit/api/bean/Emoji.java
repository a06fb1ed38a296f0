package com.welbefen.kit.api.bean;

import java.io.Serializable;

/**
 * One emoji (sticker): its uuid, the uuid of its pack, the image and thumbnail URLs (or local
 * paths), the image's SHA-1 and its size in pixels.
 */
public class Emoji implements Serializable {

    private String uuid;
    private String packUuid;
    private String path;
    private String thumbnail;
    private String sha1;
    private int    width;
    private int    height;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPackUuid() {
        return packUuid;
    }

    public void setPackUuid(String packUuid) {
        this.packUuid = packUuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
