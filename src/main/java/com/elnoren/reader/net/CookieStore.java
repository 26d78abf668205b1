package com.elnoren.reader.net;

import b.ai;
import b.s;

import java.util.List;

public interface CookieStore {

    void saveCookies(ai url, final List<s> cookies);

    List<s> loadCookies(final ai url);

}
