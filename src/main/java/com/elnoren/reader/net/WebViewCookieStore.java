/*
 * Keeps OkHttp cookies in the WebView CookieManager. Saving writes each cookie's string form under
 * the request URL. Loading splits the URL's cookie string on ';' and parses each piece back into a
 * Cookie.
 */
package com.elnoren.reader.net;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.elnoren.reader.misc.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewCookieStore implements CookieStore {

    @Override
    public void saveCookies(HttpUrl url, List<Cookie> cookies) {
        CookieManager xcookieMgr = CookieManager.getInstance();
        xcookieMgr.setAcceptCookie(true);

        for (Cookie cookie : cookies)
        {
            xcookieMgr.setCookie(url.url().toString(), cookie.toString());

        }
        // Below API 21, CookieSyncManager.sync pushes the change to persistent storage.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public List<Cookie> loadCookies(final HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();

        CookieManager xcookieMgr = CookieManager.getInstance();

        final String cookieStr = xcookieMgr.getCookie(url.url().toString());
        if (!EmptyUtils.isEmpty(cookieStr)) {
            String[] cookiearray = cookieStr.split(";");
            for (String cookieString : cookiearray) {
                // Pieces that Cookie.parse rejects come back null and are skipped.
                Cookie cookie = Cookie.parse(url, cookieString);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }

        return cookies;
    }

}
