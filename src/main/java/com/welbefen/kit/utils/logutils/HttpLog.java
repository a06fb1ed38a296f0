/*
 * Writes a debug entry for an outgoing Apache HTTP request, with the method and URI on the first
 * line and one "Name: value" line per header, but only after LogConfigurator has enabled HTTP
 * logs; a null request is ignored.
 */
package com.welbefen.kit.utils.logutils;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

/**
 * Logs an outgoing request (method, address, headers) when LogConfigurator enabled HTTP logs.
 */
public class HttpLog {

    public static void logHttpCRequest(String tag, HttpUriRequest request, HttpParams params) {
        if (!LogConfigurator.isHttpLogEnabled() || request == null) {
            return;
        }
        StringBuilder text = new StringBuilder(request.getMethod()).append(' ').append(request.getURI());
        for (Header header : request.getAllHeaders()) {
            text.append('\n').append(header.getName()).append(": ").append(header.getValue());
        }
        MXLog.d(tag, text.toString());
    }
}
