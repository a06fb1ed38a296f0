package com.welbefen.alvolin.imgupload;

/**
 * One stored file of an img/upload reply: its URL, and for a video the URL of its thumbnail.
 */
public class ImgUploadBean {

    private String upload_url;
    private String videoThumbnail;

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
}
