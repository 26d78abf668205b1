package com.elnoren.bookshelf.wifi;

import java.util.HashMap;

/**
 * The types of the files the Wi-Fi page is made of, by extension.
 */
class MimeTypeMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	MimeTypeMap() {
		put("html", "text/html");
		put("htm", "text/html");
		put("css", "text/css");
		put("js", "application/javascript");
		put("png", "image/png");
		put("jpg", "image/jpeg");
		put("gif", "image/gif");
		put("ico", "image/x-icon");
		put("txt", "text/plain");
	}
}
