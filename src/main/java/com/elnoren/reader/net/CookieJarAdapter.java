package com.elnoren.reader.net;

import b.ai;
import b.s;
import b.u;

import com.elnoren.reader.misc.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class CookieJarAdapter implements u {

    private CookieStore cookieStore;

    public CookieJarAdapter(final CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void a(ai url, List<s> cookies) {
        if (cookieStore == null) {
            return;
        }

        cookieStore.saveCookies(url, cookies);
    }

    @Override
    public List<s> a(ai url) {
        List<s> cookies = new ArrayList<s>();

        if (cookieStore != null) {
            List<s> loadedCookies = cookieStore.loadCookies(url);
            if (!EmptyUtils.isEmpty(loadedCookies)) {
                cookies.addAll(loadedCookies);
            }
        }
        return cookies;
    }
}
