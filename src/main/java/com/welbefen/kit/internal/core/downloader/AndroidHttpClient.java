/*
 * Wraps an Apache DefaultHttpClient that newInstance builds with the user agent and the timeouts;
 * execute and getParams pass straight through to it. Each instance owns its own connection
 * manager, and close shuts that manager down, so the instance must not be used after close.
 */
package com.welbefen.kit.internal.core.downloader;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;

/** The HTTP client of a download: given user agent, 60 s timeouts; close() releases it. */
public final class AndroidHttpClient {

    /**
     * 60 * 1000 ms is 60 s, applied both to opening a connection and to each wait for socket data.
     */
    private static final int TIMEOUT = 60 * 1000;

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(DefaultHttpClient delegate) {
        this.delegate = delegate;
    }

    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        // The socket timeout limits each wait for data, not the whole transfer, so a slow but
        // steady download can run longer than 60 s.
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        return new AndroidHttpClient(new DefaultHttpClient(params));
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public void close() {
        // Shutting down the connection manager closes its connections, so any request still
        // running on them fails.
        delegate.getConnectionManager().shutdown();
    }
}
