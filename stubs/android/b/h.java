// Stand-in for the obfuscated copy of OkHttp 3 (package b): Callback.
package b;

import java.io.IOException;

public interface h {
    /** onFailure(call, e) */
    void a(f call, IOException e);

    /** onResponse(call, response) */
    void a(f call, ay response) throws IOException;
}
