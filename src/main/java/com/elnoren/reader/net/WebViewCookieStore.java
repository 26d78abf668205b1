package com.elnoren.reader.net;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import b.ai;
import b.s;

import com.elnoren.reader.misc.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewCookieStore implements CookieStore {

    @Override
    public void saveCookies(ai url, List<s> cookies) {
        CookieManager xcookieMgr = CookieManager.getInstance();
        xcookieMgr.setAcceptCookie(true);

        for (s cookie : cookies)
        {
            xcookieMgr.setCookie(url.a().toString(), cookie.toString());

        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public List<s> loadCookies(final ai url) {
        List<s> cookies = new ArrayList<>();

        CookieManager xcookieMgr = CookieManager.getInstance();

        final String cookieStr = xcookieMgr.getCookie(url.a().toString());
        if (!EmptyUtils.isEmpty(cookieStr)) {
            String[] cookiearray = cookieStr.split(";");
            for (String cookieString : cookiearray) {
                s cookie = s.a(url, cookieString);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }

        return cookies;
    }

}
