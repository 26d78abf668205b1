// Stand-in for the obfuscated copy of OkHttp 3's logging interceptor (package b.b):
// HttpLoggingInterceptor, handing on to the real okhttp3.logging one.
package b.b;

import java.io.IOException;

import b.al;
import b.am;
import b.ay;

public final class a_2 implements al {
    final okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();

    /** setLevel(level) */
    public a_2 a(b_2 level) {
        interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public ay a(am chain) throws IOException {
        return chain.a(interceptor);
    }
}
