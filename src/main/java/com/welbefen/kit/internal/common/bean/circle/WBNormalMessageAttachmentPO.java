/*
 * Serializable attachment of a work-circle message: server id, file name, download, preview and
 * thumbnail URLs, size, original-image flag, stored versions, resolution, catalog and reply flag.
 * Besides plain accessors, getFileType classifies the file as IMAGE, VIDEO or neither. It uses
 * only the extension of name, looked up in two fixed lowercase extension lists.
 */
package com.welbefen.kit.internal.common.bean.circle;

import com.welbefen.kit.internal.common.util.FileType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An attachment of a work-circle message; id is the server file id. A "placeholder" catalog
 * marks an empty cell that pads an image grid.
 */
public class WBNormalMessageAttachmentPO implements Serializable {

    /**
     * Entries are lowercase only; getFileType lowercases the extension before the lookup, so "PNG"
     * also matches.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mov", "avi", "mkv", "webm");

    private int id;
    private String name;
    private String download_url;
    private long size;
    private String open_preview_url;
    private String thumbnail_url;
    private boolean original_image;
    /**
     * Null until set; each version carries its own resolution, separate from the resolution field
     * below.
     */
    private List<AttachmentVersionPo> versions;
    private String resolution;
    private String catalog;
    private boolean reply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getOpen_preview_url() {
        return open_preview_url;
    }

    public void setOpen_preview_url(String open_preview_url) {
        this.open_preview_url = open_preview_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public boolean isOriginal_image() {
        return original_image;
    }

    public void setOriginal_image(boolean original_image) {
        this.original_image = original_image;
    }

    public List<AttachmentVersionPo> getVersions() {
        return versions;
    }

    public void setVersions(List<AttachmentVersionPo> versions) {
        this.versions = versions;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    /**
     * IMAGE or VIDEO by the extension of the file name; null for any other file.
     */
    public FileType getFileType() {
        // A missing name, or a name with no dot anywhere, leaves no extension to classify.
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        // Takes the text after the last dot, e.g. "clip.final.MP4" gives "mp4". Locale.US keeps
        // the lowercasing independent of the device locale. A name ending in a dot leaves nothing
        // after it, which matches neither list.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        // The image list is checked first, but the two lists share no extension, so the order does
        // not change the result.
        if (IMAGE_EXTENSIONS.contains(ext)) {
            return FileType.IMAGE;
        }
        if (VIDEO_EXTENSIONS.contains(ext)) {
            return FileType.VIDEO;
        }
        // Any other extension, e.g. "pdf", yields null rather than a third FileType value.
        return null;
    }
}
