package com.welbefen.kit.api.bean;

import com.welbefen.kit.api.internal.NativeOperationInvoker;

import java.io.Serializable;

/** A shared link: its url, the in-app url, title, description and thumbnail. */
public class ShareLink implements Serializable {

    private String url;
    private String appUrl;
    private String title;
    private String desc;
    private String thumbnail;
    private boolean onlyPreview;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** Shared from the work circle: the in-app url opens a circle thread. */
    public boolean isCircle() {
        return appUrl != null && appUrl.startsWith(NativeOperationInvoker.NATIVE_SHOW_THREAD);
    }

    /** Shared from an app of the app center (an in-app url that is not a circle thread). */
    public boolean isApp() {
        return appUrl != null && appUrl.length() > 0 && !isCircle();
    }

    /** Opened for viewing only, without the page's extra operations. */
    public boolean isOnlyPreview() {
        return onlyPreview;
    }

    public void setOnlyPreview() {
        this.onlyPreview = true;
    }
}
