// Stand-in for the obfuscated copy of OkHttp 3 (package b): Call, handing on to the real
// okhttp3.Call.
package b;

import java.io.IOException;

public final class f {
    final okhttp3.Call call;

    f(okhttp3.Call call) {
        this.call = call;
    }

    /** execute() */
    public ay a() throws IOException {
        return new ay(call.execute());
    }

    /** enqueue(callback) */
    public void a(final h callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.a(f.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                callback.a(f.this, new ay(response));
            }
        });
    }
}
