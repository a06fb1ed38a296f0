package com.welbefen.client.util;

/**
 * Holds the content another app shared into the client (text, Uri, list of images or files,
 * user names, a tab sheet) until the main view forwards it.
 */
public class CacheManager {

    private static CacheManager instance;
    private Object holdedShareContent;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public Object getHoldedShareContent() {
        return holdedShareContent;
    }

    public void setHoldedShareContent(Object holdedShareContent) {
        this.holdedShareContent = holdedShareContent;
    }
}
