package com.gartetor.readersupport;

import com.elnoren.reader.net.WebViewCookieStore;

/**
 * The reader's cookies: they are the web views' cookies, so a login in a web page holds for the
 * reader's requests too.
 */
public class ReaderHttpHandler extends WebViewCookieStore {
}
