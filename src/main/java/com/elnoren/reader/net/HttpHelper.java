/*
 * Supplies request header values and a TLS hook for OkHttp builders. The user agent is the app's
 * setting if one is set, or else the system http.agent property. The language tag comes from the
 * current locale. disableSslVerification installs an accept-all trust manager and hostname
 * verifier.
 */
package com.elnoren.reader.net;

import android.os.Build;
import android.os.LocaleList;

import okhttp3.OkHttpClient;

import com.elnoren.reader.CReader;

import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpHelper {

    /**
     * Read once, when the class loads.
     */
    private static String defaultUserAgent = System.getProperty("http.agent");

    public static String getUserAgent2() {
        if (CReader.get().getUserAgent() != null) {
            return CReader.get().getUserAgent();
        }
        return defaultUserAgent;
    }

    public static String getAcceptLanguage() {
        // API 24 and up uses the first adjusted default locale. Older versions turn a string like
        // en_US into en-US.
        if (Build.VERSION.SDK_INT >= 24) {
            return LocaleList.getAdjustedDefault().get(0).toLanguageTag();
        } else {
            return Locale.getDefault().toString().replace('_', '-');
        }
    }

    /**
     * 禁用HTTPS证书验证
     * @param builder
     * @return
     */
    public static OkHttpClient.Builder disableSslVerification(OkHttpClient.Builder builder) {
        try {
            TrustManager[] trustAllCerts = new TrustManager[] {new TrustAllManager()};

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());

            builder.sslSocketFactory(sc.getSocketFactory(), (X509TrustManager)trustAllCerts[0]);
            // Create all-trusting host name verifier
            builder.hostnameVerifier(new TrustAllHostnameVerifier());
        } catch (Exception e) {
            // Exceptions are only printed, and the same builder is still returned.
            e.printStackTrace();
        }

        return builder;
    }

}
