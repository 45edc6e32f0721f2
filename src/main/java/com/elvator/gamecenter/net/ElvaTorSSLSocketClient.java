/*
 * Builds TLS socket factories whose certificate checks all go to the platform's default X509 trust
 * manager, and exposes the platform's default hostname verifier for use alongside them. The
 * default manager is looked up once, when the class initializes, and kept in
 * DEFAULT_TRUST_MANAGER. The public X509 manager forwards every check to that stored manager, and
 * getSSLSocketFactory installs X509 into a fresh SSLContext on each call. If no default manager
 * can be found, class initialization fails and no method of the class can be used.
 */
package com.elvator.gamecenter.net;

import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

public class ElvaTorSSLSocketClient {

    // Platform trust manager that all certificate checks are delegated to
    private static final X509TrustManager DEFAULT_TRUST_MANAGER = defaultTrustManager();

    /**
     * Each of the six check methods passes only the chain and authType to the stored manager, so
     * the Socket and SSLEngine overloads give the same result as the two-argument forms. A
     * rejected certificate surfaces as the CertificateException thrown by that manager.
     */
    public static X509ExtendedTrustManager X509 = new X509ExtendedTrustManager() {

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return DEFAULT_TRUST_MANAGER.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException
        {
            DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket)
                throws CertificateException
        {
            DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType,
                                       SSLEngine engine) throws CertificateException
        {
            DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException
        {
            DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
                throws CertificateException
        {
            DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType,
                                       SSLEngine engine) throws CertificateException
        {
            DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
        }
    };

    /**
     * Initializing the factory with a null KeyStore makes it use the platform's default trust
     * store, and the first X509TrustManager among the returned managers is the one used.
     */
    private static X509TrustManager defaultTrustManager()
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers())
            {
                if (manager instanceof X509TrustManager)
                {
                    return (X509TrustManager) manager;
                }
            }
        }
        catch (Exception e)
        {
            // Checked failures from getInstance or init end here, and the case where no X509
            // manager is returned ends just below. Both throw IllegalStateException during static
            // initialization.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    /**
     * @Title: getSSLSocketFactory
     * @Description:获取这个SSLSocketFactory
     * @param: @return 参数
     * @return: SSLSocketFactory 返回类型
     */
    public static SSLSocketFactory getSSLSocketFactory()
    {
        try
        {
            // A new context with a new SecureRandom is built on every call, so callers that need
            // one shared factory must cache the result. NoSuchAlgorithmException or
            // KeyManagementException is rethrown unchecked.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[] { X509 },
                    new SecureRandom());
            return sslContext.getSocketFactory();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * @Title: getHostnameVerifier
     * @Description:返回这个hostnameVerifier
     * @param: @return 参数
     * @return: HostnameVerifier 返回类型
     */
    public static HostnameVerifier getHostnameVerifier()
    {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

}
