// Stand-in for the Umeng share SDK's UMWeb, which no registry serves: a web link to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The stand-in share sends text only, so the thumbnail is dropped. */
    public void setThumb(UMImage thumb) {
    }

    /** The share sheet carries the title and the link only, so the description is dropped. */
    public void setDescription(String description) {
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
