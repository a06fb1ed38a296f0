package com.welbefen.kit.internal.common.bean;

/**
 * One album of the gallery's album list: the MediaStore bucket id (for "all photos" the gallery
 * title, which GalleryActivity takes as that marker), its name, picture count and cover.
 */
public class GalleryGroupItem {

    private String groupID;
    private String name;
    private int count;
    private String coverPath;

    public GalleryGroupItem() {
    }

    public GalleryGroupItem(String groupID, String name, int count, String coverPath) {
        this.groupID = groupID;
        this.name = name;
        this.count = count;
        this.coverPath = coverPath;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
