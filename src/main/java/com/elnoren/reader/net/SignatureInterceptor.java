/*
 * Signs each request by appending token, _time and inf_enc query parameters. inf_enc is
 * SignUtils.sign over a string built from the original query pairs plus token and _time, each
 * value URL-encoded, joined with '&' and followed by a DESKey part. The timestamp is read once, so
 * the URL and the signed string carry the same millisecond value.
 */
package com.elnoren.reader.net;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.elnoren.reader.misc.SignUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SignatureInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        long now = System.currentTimeMillis();

        // LinkedHashMap keeps query order. A repeated name keeps only its last value, but stays at
        // its first position.
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl httpUrl = request.url();
        for (int i = 0; i < httpUrl.querySize(); i ++) {
            params.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
        }

        String signature = buildSignature(params, now);

        HttpUrl newUrl = httpUrl.newBuilder().addQueryParameter("token", "YOUR_API_TOKEN")
                .addQueryParameter("_time", "" + now).
                        addQueryParameter("inf_enc", signature).build();

        Request requestn = request.newBuilder().url(newUrl).build();

        return chain.proceed(requestn);
    }

    private String buildSignature(Map<String, String> params, long now) {
        StringBuilder s = new StringBuilder();
        Map<String, String> p = new LinkedHashMap<>();

        if (params != null) {
            p.putAll(params);
        }

        // If the query already has token or _time, these values replace the old ones in place.
        p.put("token", "YOUR_API_TOKEN");
        p.put("_time", "" + now);

        int i = 0;
        for (Map.Entry<String, String> _params : p.entrySet()) {
            String key = _params.getKey();
            String value = _params.getValue();
            // Valueless parameters such as a bare ?flag are skipped without advancing i, so no
            // stray '&' appears. A value of "x y" is encoded as "x+y".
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
