// Stand-in for the obfuscated copy of OkHttp 3 (package b): Request.Builder, handing on to the
// real okhttp3 builder.
package b;

public final class av {
    final okhttp3.Request.Builder builder;

    public av() {
        this(new okhttp3.Request.Builder());
    }

    av(okhttp3.Request.Builder builder) {
        this.builder = builder;
    }

    /** url(String) */
    public av a(String url) {
        builder.url(url);
        return this;
    }

    /** url(HttpUrl) */
    public av a(ai url) {
        builder.url(url.url);
        return this;
    }

    /** header(name, value) */
    public av a(String name, String value) {
        builder.header(name, value);
        return this;
    }

    /** addHeader(name, value) */
    public av b(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    /** get() */
    public av a() {
        builder.get();
        return this;
    }

    /** post(body) */
    public av a(aw body) {
        builder.post(body.body);
        return this;
    }

    /** method(method, body) */
    public av a(String method, aw body) {
        builder.method(method, body == null ? null : body.body);
        return this;
    }

    /** build() */
    public au b() {
        return new au(builder.build());
    }
}
