/*
 * Supplies an SSLSocketFactory and a HostnameVerifier for HTTPS clients, both of which defer to
 * the platform's own checks. The shared X509 trust manager forwards each call to the system
 * default X509TrustManager. platformTrustManager builds that manager once, on first use, and
 * caches it in defaultTrustManager. When the platform manager supports the socket- or engine-aware
 * overloads, those are used. getSSLSocketFactory puts the delegate into a new SSLContext on every
 * call, and getHostnameVerifier defers to HttpsURLConnection's default verifier.
 */
package com.elvator.gamecenter.payment.http;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

public class ElvaTorSSLSocketClient {

    /**
     * Cached system trust manager. It stays null until platformTrustManager succeeds, and it is
     * read and written only inside that synchronized method.
     */
    private static X509TrustManager defaultTrustManager;

    /**
     * Each override fetches the platform manager when it is called. If the manager cannot be
     * loaded, that check throws CertificateException and the chain is rejected.
     */
    public static X509ExtendedTrustManager X509 = new X509ExtendedTrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket)
                throws CertificateException {
            X509TrustManager tm = platformTrustManager();
            // The extended overloads pass the socket, so the platform can apply connection-level
            // checks the two-argument form cannot see. A plain X509TrustManager gets the
            // two-argument call instead.
            if (tm instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) tm).checkClientTrusted(chain, authType, socket);
            } else {
                tm.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
                throws CertificateException {
            X509TrustManager tm = platformTrustManager();
            if (tm instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) tm).checkClientTrusted(chain, authType, engine);
            } else {
                tm.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
                throws CertificateException {
            X509TrustManager tm = platformTrustManager();
            if (tm instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) tm).checkServerTrusted(chain, authType, socket);
            } else {
                tm.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
                throws CertificateException {
            X509TrustManager tm = platformTrustManager();
            if (tm instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) tm).checkServerTrusted(chain, authType, engine);
            } else {
                tm.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw CertificateException, so a failure to load the
            // platform manager yields an empty issuer array rather than an exception.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };

    /**
     * Synchronized on the class so that concurrent first handshakes build the manager only once.
     * If the factory fails or returns no X509TrustManager, a CertificateException is thrown and
     * the cache stays null, so the next call tries again.
     */
    private static synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (defaultTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trust store. The
                // first X509TrustManager it returns is kept.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (defaultTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return defaultTrustManager;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Installing only the X509 delegate means this context trusts exactly what the
            // platform trusts.
            sc.init(null, new TrustManager[]{X509}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            // Setup failures are rethrown unchecked, so callers get a RuntimeException rather than
            // a null factory.
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        // A new verifier is created on each call, with the same behaviour as
        // PlatformHostnameVerifier.
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is looked up on each verify call, so a later
                // HttpsURLConnection.setDefaultHostnameVerifier call also affects verifiers
                // already handed out.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        return hostnameVerifier;
    }

}
