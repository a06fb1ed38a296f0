package com.welbefen.kit.internal.common.bean;

/**
 * One folder of the video folder list: the MediaStore id of the video whose thumbnail stands for
 * it, its name and how many videos it holds.
 */
public class VideoGroupItem {

    private long id;
    private String name;
    private int groupPictureCount;

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupPictureCount() {
        return groupPictureCount;
    }

    public void setGroupPictureCount(int groupPictureCount) {
        this.groupPictureCount = groupPictureCount;
    }
}
