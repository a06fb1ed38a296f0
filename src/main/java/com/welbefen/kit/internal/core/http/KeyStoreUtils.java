/*
 * Builds a KeyStore of the platform default type that holds a single X.509 CA certificate parsed
 * from a raw resource.
 */
package com.welbefen.kit.internal.core.http;

import android.content.Context;

import com.welbefen.kit.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/** The trust store of the kit's servers: the CA certificate shipped as R.raw.client_2016. */
public class KeyStoreUtils {

    public static KeyStore getTrustStore(Context context) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.client_2016));
        Certificate ca;
        try {
            // A parse failure propagates to the caller, and the finally still closes the resource
            // stream.
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty store; setCertificateEntry
        // throws if the store was never loaded.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        return keyStore;
    }
}
