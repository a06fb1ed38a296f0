/*
 * Wraps the first X509TrustManager that the default TrustManagerFactory produces and forwards all
 * three checks to it unchanged, so the platform decides which chains to accept and which
 * exceptions to throw.
 */
package com.welbefen.kit.internal.common.assist;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Verifies server certificates against the platform's trusted roots.
 */
public class DefaultX509TrustManager implements X509TrustManager {

    private final X509TrustManager platform;

    public DefaultX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    // Only the first X509 manager is kept; any later ones are ignored.
                    break;
                }
            }
            platform = found;
        } catch (Exception e) {
            // Any failure while building the factory reaches the caller as an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
