// Stand-in for the obfuscated copy of OkHttp 3's logging interceptor (package b.b):
// HttpLoggingInterceptor.Level.
package b.b;

public enum b_2 {
    NONE, BASIC, HEADERS, BODY
}
