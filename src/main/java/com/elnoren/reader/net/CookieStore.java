/*
 * Saves and loads OkHttp cookies, keyed by the HttpUrl of each request.
 */
package com.elnoren.reader.net;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.List;

public interface CookieStore {

    void saveCookies(HttpUrl url, final List<Cookie> cookies);

    List<Cookie> loadCookies(final HttpUrl url);

}
