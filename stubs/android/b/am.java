// Stand-in for the obfuscated copy of OkHttp 3 (package b): Interceptor.Chain, handing on to the
// real okhttp3 chain.
package b;

import java.io.IOException;

public final class am {
    final okhttp3.Interceptor.Chain chain;

    am(okhttp3.Interceptor.Chain chain) {
        this.chain = chain;
    }

    /** request() */
    public au a() {
        return new au(chain.request());
    }

    /** proceed(request) */
    public ay a(au request) throws IOException {
        return new ay(chain.proceed(request.request));
    }

    /** Runs a real okhttp3 interceptor on this chain (for b.b's logging interceptor). */
    public ay a(okhttp3.Interceptor interceptor) throws IOException {
        return new ay(interceptor.intercept(chain));
    }
}
