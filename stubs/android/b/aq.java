// Stand-in for the obfuscated copy of OkHttp 3 (package b): OkHttpClient.Builder, handing on to
// the real okhttp3 builder.
package b;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class aq {
    final okhttp3.OkHttpClient.Builder builder;

    aq(okhttp3.OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    /** addInterceptor(interceptor) */
    public aq a(final al interceptor) {
        builder.addInterceptor(new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                return interceptor.a(new am(chain)).response;
            }
        });
        return this;
    }

    /** connectTimeout(timeout, unit) */
    public aq a(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    /** readTimeout(timeout, unit) */
    public aq b(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    /** cookieJar(jar) */
    public aq a(final u jar) {
        builder.cookieJar(new okhttp3.CookieJar() {
            @Override
            public void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
                List<s> list = new ArrayList<s>();
                for (okhttp3.Cookie cookie : cookies) {
                    list.add(new s(cookie));
                }
                jar.a(new ai(url), list);
            }

            @Override
            public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
                List<okhttp3.Cookie> list = new ArrayList<okhttp3.Cookie>();
                for (s cookie : jar.a(new ai(url))) {
                    list.add(cookie.cookie);
                }
                return list;
            }
        });
        return this;
    }

    /** sslSocketFactory(factory, trustManager) */
    public aq a(SSLSocketFactory factory, X509TrustManager trustManager) {
        builder.sslSocketFactory(factory, trustManager);
        return this;
    }

    /** hostnameVerifier(verifier) */
    public aq a(HostnameVerifier verifier) {
        builder.hostnameVerifier(verifier);
        return this;
    }

    /** build() */
    public ao a() {
        return new ao(builder.build());
    }
}
