// Stand-in for the obfuscated copy of OkHttp 3 (package b): ResponseBody, handing on to the real
// okhttp3.ResponseBody.
package b;

import java.io.InputStream;

public final class ba {
    final okhttp3.ResponseBody body;

    ba(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** contentLength() */
    public long b() {
        return body.contentLength();
    }

    /** byteStream() */
    public InputStream c() {
        return body.byteStream();
    }

    public void close() {
        body.close();
    }
}
