package com.welbefen.kit.internal.core.http;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyStore;

/** TLS sockets for the kit's HTTP client that trust the certificates of the given trust store. */
public class MXSSLSocketFactory extends SSLSocketFactory {

    public MXSSLSocketFactory(KeyStore truststore) throws Exception {
        super(truststore);
    }
}
