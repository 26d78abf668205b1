package com.elnoren.reader.net;

import b.ai;
import b.al;
import b.am;
import b.au;
import b.ay;

import com.elnoren.reader.misc.SignUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SignatureInterceptor implements al {
    @Override
    public ay a(am chain) throws IOException {

        au request = chain.a();

        long now = System.currentTimeMillis();

        Map<String, String> params = new LinkedHashMap<>();
        ai httpUrl = request.a();
        for (int i = 0; i < httpUrl.m(); i ++) {
            params.put(httpUrl.a(i), httpUrl.b(i));
        }

        String signature = buildSignature(params, now);

        ai newUrl = httpUrl.p().a("token", "YOUR_API_TOKEN")
                .a("_time", "" + now).
                        a("inf_enc", signature).c();

        au requestn = request.e().a(newUrl).b();

        return chain.a(requestn);
    }

    private String buildSignature(Map<String, String> params, long now) {
        StringBuilder s = new StringBuilder();
        Map<String, String> p = new LinkedHashMap<>();

        if (params != null) {
            p.putAll(params);
        }

        p.put("token", "YOUR_API_TOKEN");
        p.put("_time", "" + now);

        int i = 0;
        for (Map.Entry<String, String> _params : p.entrySet()) {
            String key = _params.getKey();
            String value = _params.getValue();
            if (value != null) {
                try {
                    if (i > 0) {
                        s.append("&");
                    }

                    s.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
        s.append("&DESKey=").append("YOUR_DES_KEY");

        return SignUtils.sign(s.toString());
    }
}
