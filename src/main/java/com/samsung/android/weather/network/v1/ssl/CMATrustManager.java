/*
 * Loads a bundled BKS keystore, chosen by a boolean resource, into an X509 trust manager and
 * delegates every certificate check to it, logging only the checks that pass. getSSLContext builds
 * a new instance on each call, makes it the sole trust manager of a TLS context and keeps it in a
 * static field. The static getX509TrustManager reads that field, so it returns null until
 * getSSLContext has run and afterwards reflects the latest call.
 */
package com.samsung.android.weather.network.v1.ssl;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.networkv1plugin.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that only trusts the certificates of the CMA keystore in the raw resources.
 */
public class CMATrustManager implements X509TrustManager {
    /**
     * Delegate that does the real checks; it stays null when loading fails in a way the
     * constructor only logs.
     */
    private X509TrustManager trustManager;
    private static CMATrustManager myTrustManager;

    public CMATrustManager(Context context) {
        InputStream in = null;
        try {
            KeyStore trustStore = KeyStore.getInstance("BKS");
            if (context.getResources().getBoolean(R.bool.cma_new_api)) {
                in = context.getResources().openRawResource(R.raw.cmanewapikeystore);
            } else {
                in = context.getResources().openRawResource(R.raw.cmakeystore);
            }
            trustStore.load(in, "cmapass".toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            factory.init(trustStore);
            trustManager = getX509TrustManager(factory);
            // This IllegalStateException is not a GeneralSecurityException, so the generic
            // Exception handler below catches it and only logs it.
            if (trustManager == null) {
                throw new IllegalStateException("ERROR");
            }
        } catch (GeneralSecurityException e) {
            // Keystore, algorithm and certificate errors abort construction as unchecked
            // exceptions, whereas missing resources and I/O errors below are only logged.
            throw new RuntimeException(e);
        } catch (Resources.NotFoundException exception) {
            SLog.e("", "" + exception.getLocalizedMessage());
        } catch (IOException exception) {
            SLog.e("", "" + exception.getLocalizedMessage());
        } catch (Exception exception) {
            SLog.e("", "" + exception.getLocalizedMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException exception) {
                    SLog.e("", "" + exception.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The delegate throws CertificateException for a chain not anchored in the bundled
        // keystore, so the log line is reached only for accepted chains; checkServerTrusted works
        // the same way.
        trustManager.checkClientTrusted(chain, authType);
        SLog.d("", "checkClientTrusted OK");

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
        SLog.d("", "checkServerTrusted OK");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }

    /**
     * Returns the first X509TrustManager among the factory's managers, or null if none of them is
     * one.
     */
    private X509TrustManager getX509TrustManager(TrustManagerFactory factory) {
        X509TrustManager trustManager = null;
        TrustManager[] trustManagers = factory.getTrustManagers();
        for (int i = 0; i < trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager) {
                trustManager = (X509TrustManager) trustManagers[i];
                break;
            }
        }
        return trustManager;
    }

    private X509TrustManager getTrustManager() {
        return trustManager;
    }

    public static SSLContext getSSLContext(Context context) {
        // Every call replaces the static reference that getX509TrustManager() reads.
        myTrustManager = new CMATrustManager(context);
        TrustManager[] tmlist = new TrustManager[]{myTrustManager};

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");

            if (sslContext != null) {
                // Null key managers and a null SecureRandom make the context use the provider's
                // defaults.
                sslContext.init(null, tmlist, null);
            }
        } catch (NoSuchAlgorithmException exception) {
            SLog.e("", "" + exception.getLocalizedMessage());
        } catch (KeyManagementException exception) {
            SLog.e("", "" + exception.getLocalizedMessage());
        }

        // Null when TLS is unavailable or init fails; both cases are only logged.
        return sslContext;
    }

    public static X509TrustManager getX509TrustManager() {
        // Null before the first getSSLContext call.
        CMATrustManager manager = myTrustManager;
        if (manager != null) {
            return manager.getTrustManager();
        }

        return null;
    }
}
