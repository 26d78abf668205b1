/*
 * Keeps the reader library's settings in one instance made when the class loads, so get always
 * returns the same object. init takes the context from the callback, and initHTTP takes the user
 * agent and cookie store. getUserAgent and getCookieHandler return null until initHTTP has run.
 */
package com.elnoren.reader;

import android.content.Context;

import com.elnoren.reader.net.CookieStore;
import com.gartetor.readersupport.ReaderCallback;

/**
 * The reader library's settings, given by the application at start.
 */
public class CReader {
    public static boolean DEVELOP;

    /**
     * Made eagerly, so get needs no locking and never returns null.
     */
    private static final CReader instance = new CReader();

    private Context context;
    private String userAgent;
    private CookieStore cookieHandler;

    public static CReader get() {
        return instance;
    }

    public void init(ReaderCallback callback) {
        this.context = callback.getContext();
    }

    public void initHTTP(String userAgent, CookieStore cookieHandler) {
        this.userAgent = userAgent;
        this.cookieHandler = cookieHandler;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public CookieStore getCookieHandler() {
        return cookieHandler;
    }
}
