package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
     * True when the URL contains one of the white-listed hosts.
     */
    public boolean isUrlInWhiteList(String url) {
        if (url == null) {
            return false;
        }
        for (String host : whiteList) {
            if (host != null && url.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
