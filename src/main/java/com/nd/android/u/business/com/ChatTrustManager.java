/*
 * Hands every certificate check to the first X509TrustManager that the default TrustManagerFactory
 * builds from the platform key store. If none is found, or set-up fails, both checks throw
 * CertificateException and no issuers are accepted, so a connection fails instead of passing
 * unchecked.
 */
package com.nd.android.u.business.com;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the audio transfer connections; checks certificates with the platform's
 * default trust store.
 */
public class ChatTrustManager implements X509TrustManager {
    /**
     * This field is null when set-up found no manager; every method checks it before use.
     */
    private X509TrustManager mDefault;

    public ChatTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    mDefault = (X509TrustManager) tm;
                    // Only the first matching manager is used.
                    break;
                }
            }
        } catch (Exception e) {
            // A failure leaves mDefault null, and the checks below then refuse every chain.
            e.printStackTrace();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (mDefault == null) {
            throw new CertificateException("no trust manager");
        }
        mDefault.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (mDefault == null) {
            throw new CertificateException("no trust manager");
        }
        mDefault.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The method returns an empty array, not null, when no manager was found.
        return mDefault == null ? new X509Certificate[0] : mDefault.getAcceptedIssuers();
    }
}
