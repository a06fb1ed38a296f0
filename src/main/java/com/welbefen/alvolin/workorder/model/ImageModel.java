package com.welbefen.alvolin.workorder.model;

import android.net.Uri;

/**
 * One attachment in the handling grid. type: 0 image, 1 video, 2 doc, 3 xls, 4 pdf, 5 txt, 6 ppt,
 * 7 audio; uri points at the local file; titleName is the file name shown under document icons.
 */
public class ImageModel {
    private int type;
    private Uri uri;
    private String titleName;

    public ImageModel(int type, Uri uri, String titleName) {
        this.type = type;
        this.uri = uri;
        this.titleName = titleName;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitleName() {
        return titleName;
    }
}
