// Stand-in for the obfuscated copy of OkHttp 3 (package b): Response, handing on to the real
// okhttp3.Response.
package b;

public final class ay {
    final okhttp3.Response response;

    ay(okhttp3.Response response) {
        this.response = response;
    }

    /** isSuccessful() */
    public boolean c() {
        return response.isSuccessful();
    }

    /** body() */
    public ba g() {
        return response.body() == null ? null : new ba(response.body());
    }
}
