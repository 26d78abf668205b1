// Stand-in for the obfuscated copy of OkHttp 3 (package b): FormBody, handing on to the real
// okhttp3.FormBody.
package b;

public final class ad extends aw {
    ad(okhttp3.FormBody body) {
        super(body);
    }
}
