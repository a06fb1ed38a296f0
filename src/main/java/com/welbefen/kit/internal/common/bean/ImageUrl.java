package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * One picture for the image viewer: its thumbnail, normal-size and original URLs. Two entries
 * are equal when all three URLs are.
 */
public class ImageUrl implements Serializable {

    private String thumbnailUrl;
    private String normalUrl;
    private String orignalUrl;
    private boolean original_image;
    private boolean upload;
    private int mxFileId;
    private int message_id;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }

    public String getOrignalUrl() {
        return orignalUrl;
    }

    public void setOrignalUrl(String orignalUrl) {
        this.orignalUrl = orignalUrl;
    }

    public boolean isOriginal_image() {
        return original_image;
    }

    public void setOriginal_image(boolean original_image) {
        this.original_image = original_image;
    }

    /** True for a picture the user uploaded; its load result is then remembered. */
    public boolean isUpload() {
        return upload;
    }

    public int getMxFileId() {
        return mxFileId;
    }

    public int getMessage_id() {
        return message_id;
    }

    /** A key for this picture, made from its URLs. */
    public String hashString() {
        return Integer.toHexString(hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageUrl)) {
            return false;
        }
        ImageUrl other = (ImageUrl) o;
        return same(thumbnailUrl, other.thumbnailUrl) && same(normalUrl, other.normalUrl)
                && same(orignalUrl, other.orignalUrl);
    }

    @Override
    public int hashCode() {
        return (String.valueOf(thumbnailUrl) + "|" + normalUrl + "|" + orignalUrl).hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
