/*
 * A mutable holder that is filled through setters and read through getters; nothing here validates
 * values or combinations. Fields that are never set stay null or false, and the network id stays
 * -999. Which of wbinterface or httpUrl is used, and how params, files and the other fields
 * combine, is decided by the code that reads the request.
 */
package com.welbefen.kit.internal.core;

import com.welbefen.kit.internal.common.bean.UploadFile;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.util.List;
import java.util.TreeMap;

/**
 * One request of the kit's HTTP client: method, interface (or a full URL), headers, form params
 * and files, and the network id to send (-999 = the current identity's).
 */
public class RequestParams {

    private MXMethod                requestType;
    private MXInterface             wbinterface;
    private String                  httpUrl;
    /**
     * The TreeMap keeps headers sorted by name, compared case-sensitively, with one value per
     * name.
     */
    private TreeMap<String, String> headers;
    /**
     * Name/value pairs are kept in the order they were given.
     */
    private List<NameValuePair>     params;
    private List<UploadFile>        files;
    private int                     requestNetWorkID = -999;
    private boolean                 silent;
    private boolean                 ajax;
    private boolean                 resetRefreshToken;
    private String                  contentType;
    private String                  parameters;
    private String                  boundary;

    public MXMethod getRequestType() {
        return requestType;
    }

    public void setRequestType(MXMethod requestType) {
        this.requestType = requestType;
    }

    public MXInterface getWbinterface() {
        return wbinterface;
    }

    public void setWbinterface(MXInterface wbinterface) {
        this.wbinterface = wbinterface;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    /** Keeps the given headers by name; null clears them. */
    public void setHeaders(Header[] headers) {
        if (headers == null) {
            this.headers = null;
            return;
        }
        this.headers = new TreeMap<String, String>();
        // A repeated name keeps only the last value. For example, Accept: a followed by Accept: b
        // ends as Accept=b. "accept" and "Accept" stay separate keys.
        for (Header header : headers) {
            this.headers.put(header.getName(), header.getValue());
        }
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void setParams(List<NameValuePair> params) {
        // The list is stored by reference, not copied, so changes the caller makes afterwards show
        // up in the request.
        this.params = params;
    }

    public List<UploadFile> getFiles() {
        return files;
    }

    public void setFiles(List<UploadFile> files) {
        this.files = files;
    }

    public int getRequestNetWorkID() {
        return requestNetWorkID;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isAjax() {
        return ajax;
    }

    public boolean isResetRefreshToken() {
        return resetRefreshToken;
    }

    public String getContentType() {
        return contentType;
    }

    public String getParameters() {
        return parameters;
    }

    public String getBoundary() {
        return boundary;
    }
}
