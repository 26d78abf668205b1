/*
 * Builds an OkHttpClient with the header interceptor first and then the caller's interceptors in
 * array order. It sets 60-second read and connect timeouts and one cookie jar. In develop builds
 * it also relaxes certificate checks and adds body logging. Each build() call makes a new client
 * from the current fields.
 */
package com.elnoren.reader.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.elnoren.reader.CReader;

import java.util.concurrent.TimeUnit;

public class HttpClientBuilder {

    private CookieStore cookieStore;
    private Interceptor[] interceptors;

    private HttpClientBuilder() {
    }

    public static HttpClientBuilder create() {
        return new HttpClientBuilder();
    }

    public HttpClientBuilder setInterceptors(Interceptor... interceptors) {
        this.interceptors = interceptors;
        return this;
    }

    public OkHttpClient build() {

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // header
        builder.addInterceptor(new HeaderInterceptor());
        // add interceptor
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        // The cookie source is chosen in priority order: the builder's own store, then the app's
        // cookie handler, and otherwise a WebView-backed store.
        if (cookieStore != null) {
            builder.cookieJar(new CookieJarAdapter(cookieStore));
        } else if (CReader.get().getCookieHandler() != null) {
            builder.cookieJar(new CookieJarAdapter(CReader.get().getCookieHandler()));
        } else {
            builder.cookieJar(new CookieJarAdapter(new WebViewCookieStore()));
        }

        if (CReader.DEVELOP) {
            HttpHelper.disableSslVerification(builder);
        }

        if (CReader.DEVELOP) {
            // Because it is added last, the logger sees requests after the header interceptor and
            // the custom interceptors have changed them.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        return builder.build();
    }
}
