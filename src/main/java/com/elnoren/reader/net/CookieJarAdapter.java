/*
 * Connects OkHttp's cookie callbacks to a CookieStore. Response cookies are handed to the store as
 * they are, and each request gets the store's cookies copied into a new list.
 */
package com.elnoren.reader.net;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.elnoren.reader.misc.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class CookieJarAdapter implements CookieJar {

    private CookieStore cookieStore;

    public CookieJarAdapter(final CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // When there is no store, response cookies are dropped.
        if (cookieStore == null) {
            return;
        }

        cookieStore.saveCookies(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A new list is returned even when the store is null or empty, so OkHttp never gets null.
        List<Cookie> cookies = new ArrayList<Cookie>();

        if (cookieStore != null) {
            List<Cookie> loadedCookies = cookieStore.loadCookies(url);
            if (!EmptyUtils.isEmpty(loadedCookies)) {
                cookies.addAll(loadedCookies);
            }
        }
        return cookies;
    }
}
