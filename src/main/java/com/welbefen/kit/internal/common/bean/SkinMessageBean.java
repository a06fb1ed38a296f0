/*
 * Holds one theme entry as the store lists it and as it is cached locally: identifiers, texts,
 * image locations and two markers, used and type. There is no logic beyond getters and setters, so
 * any parsing of timestamp or previewImages is left to the code that reads them.
 */
package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * A skin theme offered by the theme store, as cached in table change_skin_themes.
 */
public class SkinMessageBean implements Serializable {

    /**
     * The theme carries two identifiers, themesId and uuid, each kept as text.
     */
    private String themesId;
    private String name;
    private String description;
    private String sourcePkgAndroid;
    private String uuid;
    private String coverImage;
    /**
     * The timestamp is kept as a String, not a number.
     */
    private String timestamp;
    /**
     * Defaults to false, as type defaults to 0, for an entry built without these values.
     */
    private boolean used;
    private String previewImages;
    private int type;

    public String getThemesId() {
        return themesId;
    }

    public void setThemesId(String themesId) {
        this.themesId = themesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSourcePkgAndroid() {
        return sourcePkgAndroid;
    }

    public void setSourcePkgAndroid(String sourcePkgAndroid) {
        this.sourcePkgAndroid = sourcePkgAndroid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getPreviewImages() {
        return previewImages;
    }

    public void setPreviewImages(String previewImages) {
        this.previewImages = previewImages;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
