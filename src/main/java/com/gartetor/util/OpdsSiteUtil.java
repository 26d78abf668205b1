package com.gartetor.util;

import android.content.Context;

import com.gartetor.dao.OpdsSiteDao;

/**
 * Makes sure the catalogue screen finds the built-in sources in its store.
 */
public class OpdsSiteUtil {

	public static void initSites(Context context, OpdsSiteDao store) {
		SiteRegistry.addDefaultSites(context, store);
	}
}
