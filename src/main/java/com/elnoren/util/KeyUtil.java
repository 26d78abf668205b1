package com.elnoren.util;

/**
 * Keys of catalogue things: a site by its address, a catalogue book by its cover and link.
 */
public class KeyUtil {

	/** The key of a site: its address without the scheme and trailing slashes, as a number. */
	public static String urlKey(String url) {
		if (url == null) {
			return "0";
		}
		String plain = url.trim().replaceFirst("^[a-zA-Z]+://", "").replaceAll("/+$", "");
		return String.valueOf(plain.hashCode() & 0x7fffffff);
	}

	/** The id of a catalogue book (a positive number): the same cover and link give the same id. */
	public static int bookId(String coverUrl, String bookUrl) {
		String key = (coverUrl == null ? "" : coverUrl) + "|" + (bookUrl == null ? "" : bookUrl);
		int id = key.hashCode() & 0x7fffffff;
		return id == 0 ? 1 : id;
	}
}
