/*
 * Rebuilds every outgoing request with User-Agent and Accept-Language values from HttpHelper, then
 * hands it down the chain.
 */
package com.elnoren.reader.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any value already set under that name. The method and body are carried
        // over unchanged.
        Request requestn = request.newBuilder()
                // User-Agent
                .header("User-Agent", HttpHelper.getUserAgent2())
                // Accept-Language
                .header("Accept-Language", HttpHelper.getAcceptLanguage())
                // generator new request
                .method(request.method(), request.body()).
                        build();
        return chain.proceed(requestn);
    }

}
