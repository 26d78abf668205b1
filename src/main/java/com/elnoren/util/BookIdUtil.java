package com.elnoren.util;

/**
 * The same keys as KeyUtil, as the text ids that stores keep.
 */
public class BookIdUtil {

	public static String fromUrl(String url) {
		return KeyUtil.urlKey(url);
	}

	public static String fromCoverAndUrl(String coverUrl, String bookUrl) {
		return String.valueOf(KeyUtil.bookId(coverUrl, bookUrl));
	}
}
