package com.gartetor.util;

import java.net.URI;

/**
 * Checks of the web addresses that users type or pages hand over.
 */
public class UrlUtil {

	/** True for an http or https address with a host. */
	public static boolean isValidUrl(String url) {
		if (url == null || !url.trim().matches("(?i)https?://.+")) {
			return false;
		}
		try {
			return new URI(url.trim()).getHost() != null;
		} catch (Exception e) {
			return false;
		}
	}
}
