// Stand-in for the obfuscated copy of OkHttp 3 (package b): FormBody.Builder, handing on to the
// real okhttp3 builder.
package b;

public final class ae {
    final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

    /** add(name, value) */
    public ae a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    /** build() */
    public ad a() {
        return new ad(builder.build());
    }
}
