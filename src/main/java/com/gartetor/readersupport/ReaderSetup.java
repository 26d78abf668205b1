package com.gartetor.readersupport;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Prepares what the reader shares with the application: the cookie store that ReaderHttpHandler
 * reads must accept cookies.
 */
public class ReaderSetup {

	public static void setup(Context context) {
		CookieManager.getInstance().setAcceptCookie(true);
	}
}
