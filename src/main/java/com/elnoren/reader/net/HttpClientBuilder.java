package com.elnoren.reader.net;

import b.al;
import b.ao;
import b.aq;

import com.elnoren.reader.CReader;

import java.util.concurrent.TimeUnit;

public class HttpClientBuilder {

    private CookieStore cookieStore;
    private al[] interceptors;

    private HttpClientBuilder() {
    }

    public static HttpClientBuilder create() {
        return new HttpClientBuilder();
    }

    public HttpClientBuilder setInterceptors(al... interceptors) {
        this.interceptors = interceptors;
        return this;
    }

    public ao build() {

        aq builder = new ao().z();
        // header
        builder.a(new HeaderInterceptor());
        // add interceptor
        if (interceptors != null) {
            for (al interceptor : interceptors) {
                builder.a(interceptor);
            }
        }
        builder.b(60, TimeUnit.SECONDS);
        builder.a(60, TimeUnit.SECONDS);

        if (cookieStore != null) {
            builder.a(new CookieJarAdapter(cookieStore));
        } else if (CReader.get().getCookieHandler() != null) {
            builder.a(new CookieJarAdapter(CReader.get().getCookieHandler()));
        } else {
            builder.a(new CookieJarAdapter(new WebViewCookieStore()));
        }

        if (CReader.DEVELOP) {
            HttpHelper.disableSslVerification(builder);
        }

        if (CReader.DEVELOP) {
            b.b.a_2 logging = new b.b.a_2();
            logging.a(b.b.b_2.BODY);
            builder.a(logging);
        }

        return builder.a();
    }
}
