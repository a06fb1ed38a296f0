package com.welbefen.kit.plugin.web.common;

/**
 * Local-resource URLs handed to web pages ("mxlocalresources://<id>").
 */
public class MXFile {

    /**
     * The local-resource URL as the native side keys it: without surrounding blanks and without a
     * query string a page may have added. Null stays null.
     */
    public static String trimPublicLocalResUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        int query = result.indexOf('?');
        return query < 0 ? result : result.substring(0, query);
    }
}
