package com.welbefen.kit.ui.news.common;

/**
 * The news' entry point for the host app (from MXUIEngine.getNewsManager()).
 */
public class NewsManager {

    /**
     * News are read per network when the news page opens; nothing is cached here.
     */
    public void switchNetwork(int networkId) {
    }
}
