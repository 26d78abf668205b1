// Stand-in for the obfuscated copy of OkHttp 3 (package b): CookieJar.
package b;

import java.util.List;

public interface u {
    /** saveFromResponse(url, cookies) */
    void a(ai url, List<s> cookies);

    /** loadForRequest(url) */
    List<s> a(ai url);
}
