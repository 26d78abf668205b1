// Stand-in for the obfuscated copy of OkHttp 3 that the reader was built with (package b): HttpUrl.
// It hands on to the real okhttp3.HttpUrl.
package b;

import java.net.URL;

public final class ai {
    final okhttp3.HttpUrl url;

    ai(okhttp3.HttpUrl url) {
        this.url = url;
    }

    /** url() */
    public URL a() {
        return url.url();
    }

    /** querySize() */
    public int m() {
        return url.querySize();
    }

    /** queryParameterName(index) */
    public String a(int index) {
        return url.queryParameterName(index);
    }

    /** queryParameterValue(index) */
    public String b(int index) {
        return url.queryParameterValue(index);
    }

    /** newBuilder() */
    public aj p() {
        return new aj(url.newBuilder());
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
