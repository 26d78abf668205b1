// Stand-in for the obfuscated copy of OkHttp 3 (package b): Request, handing on to the real
// okhttp3.Request.
package b;

public final class au {
    final okhttp3.Request request;

    au(okhttp3.Request request) {
        this.request = request;
    }

    /** url() */
    public ai a() {
        return new ai(request.url());
    }

    /** method() */
    public String b() {
        return request.method();
    }

    /** body() */
    public aw d() {
        return request.body() == null ? null : new aw(request.body());
    }

    /** newBuilder() */
    public av e() {
        return new av(request.newBuilder());
    }
}
