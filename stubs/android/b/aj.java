// Stand-in for the obfuscated copy of OkHttp 3 (package b): HttpUrl.Builder, handing on to the
// real okhttp3 class.
package b;

public final class aj {
    final okhttp3.HttpUrl.Builder builder;

    aj(okhttp3.HttpUrl.Builder builder) {
        this.builder = builder;
    }

    /** addQueryParameter(name, value) */
    public aj a(String name, String value) {
        builder.addQueryParameter(name, value);
        return this;
    }

    /** build() */
    public ai c() {
        return new ai(builder.build());
    }
}
