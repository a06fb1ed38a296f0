/*
 * Holds one request's parts, filled through its setters and read by
 * MXAPI.invokeRequest(MXHttpRequestInfo, ...), which passes each field on unchanged. Null headers
 * or file lists mean none are sent.
 */
package com.welbefen.kit.api;

import org.apache.http.NameValuePair;

import java.util.List;
import java.util.Map;

/** One request for MXAPI.invokeRequest: method, URL or server path, params, headers, files. */
public class MXHttpRequestInfo {

    /**
     * Case does not matter, since invokeRequest upper-cases it. A null value or a name that
     * MXMethod lacks makes that call throw.
     */
    private String              method;
    private String              requestUrl;
    private List<NameValuePair> params;
    private Map<String, String> headers;
    private List<String>        fileUrls;
    /**
     * Copied onto the request and onto any error built from an exception.
     */
    private boolean             silent;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public List<String> getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(List<String> fileUrls) {
        this.fileUrls = fileUrls;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
