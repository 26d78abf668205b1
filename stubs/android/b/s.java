// Stand-in for the obfuscated copy of OkHttp 3 that the reader was built with (package b): Cookie.
// It hands on to the real okhttp3.Cookie.
package b;

public final class s {
    final okhttp3.Cookie cookie;

    s(okhttp3.Cookie cookie) {
        this.cookie = cookie;
    }

    /** Cookie.parse(url, setCookie): null when the text is no cookie for that url. */
    public static s a(ai url, String setCookie) {
        okhttp3.Cookie cookie = okhttp3.Cookie.parse(url.url, setCookie);
        return cookie == null ? null : new s(cookie);
    }

    @Override
    public String toString() {
        return cookie.toString();
    }
}
