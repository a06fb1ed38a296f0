package com.welbefen.kit.ui.news.common;

import java.io.Serializable;

/**
 * One page of the news carousel: its picture, title and the URL a tap opens.
 */
public class NewsCarouSal implements Serializable {

    private String picUrl;
    private String title;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
