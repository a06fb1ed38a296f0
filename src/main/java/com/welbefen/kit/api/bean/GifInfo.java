package com.welbefen.kit.api.bean;

/** Whether an image file is a GIF, and its size in pixels. */
public class GifInfo {

    public boolean isGif;
    public int     width;
    public int     height;
}
