package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Custom HTTP headers of one account and the hosts they are limited to.
 */
public class ExtParam implements Serializable {

    private HashMap<String, String> headers = new HashMap<String, String>();
    private List<String> whiteList = new ArrayList<String>();

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * True when the URL's host is one of the white-listed hosts or a subdomain of one.
     */
    public boolean isUrlInWhiteList(String url) {
        if (url == null) {
            return false;
        }
        String urlHost;
        try {
            urlHost = new URL(url).getHost().toLowerCase(Locale.ROOT);
        } catch (MalformedURLException e) {
            return false;
        }
        for (String host : whiteList) {
            if (host != null) {
                String h = host.toLowerCase(Locale.ROOT);
                if (urlHost.equals(h) || urlHost.endsWith("." + h)) {
                    return true;
                }
            }
        }
        return false;
    }
}
