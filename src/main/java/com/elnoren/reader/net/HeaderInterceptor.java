package com.elnoren.reader.net;

import b.al;
import b.am;
import b.au;
import b.ay;

import java.io.IOException;

public class HeaderInterceptor implements al {

    @Override
    public ay a(am chain) throws IOException {
        au request = chain.a();
        au requestn = request.e()
                // User-Agent
                .a("User-Agent", HttpHelper.getUserAgent2())
                // Accept-Language
                .a("Accept-Language", HttpHelper.getAcceptLanguage())
                // generator new request
                .a(request.b(), request.d()).
                        b();
        return chain.a(requestn);
    }

}
