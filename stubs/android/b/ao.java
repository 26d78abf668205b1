// Stand-in for the obfuscated copy of OkHttp 3 (package b): OkHttpClient, handing on to the real
// okhttp3.OkHttpClient.
package b;

public final class ao {
    final okhttp3.OkHttpClient client;

    public ao() {
        this(new okhttp3.OkHttpClient());
    }

    ao(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    /** newBuilder() */
    public aq z() {
        return new aq(client.newBuilder());
    }

    /** newCall(request) */
    public f a(au request) {
        return new f(client.newCall(request.request));
    }
}
