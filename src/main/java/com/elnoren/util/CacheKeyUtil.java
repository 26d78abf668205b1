package com.elnoren.util;

/**
 * Keys under which downloaded data is cached.
 */
public class CacheKeyUtil {
	/** The key of the data at url: its hash and length, so that distinct addresses rarely meet. */
	public static String BuildKey(String url) {
		return Integer.toHexString(url.hashCode()) + "_" + url.length();
	}

	/** The id of a book that its server names by address only. */
	public static String buildSsid(String downloadUrl) {
		return BuildKey(downloadUrl);
	}

	/** The shelf's key of a downloaded book: the id that buildSsid gives its address. */
	public static String getBookKey(String coverUrl, String downloadUrl) {
		return buildSsid(downloadUrl);
	}
}
