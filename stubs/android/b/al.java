// Stand-in for the obfuscated copy of OkHttp 3 (package b): Interceptor.
package b;

import java.io.IOException;

public interface al {
    /** intercept(chain) */
    ay a(am chain) throws IOException;
}
