// Stand-in for the obfuscated copy of OkHttp 3 (package b): RequestBody, handing on to the real
// okhttp3.RequestBody.
package b;

public class aw {
    final okhttp3.RequestBody body;

    aw(okhttp3.RequestBody body) {
        this.body = body;
    }
}
