/*
 * Carries an answer for BaseHttpServer to write: the status line, Content-Type, extra headers, and
 * a body stream that the server reads to its end and then closes.
 */
package com.elnoren.bookshelf.wifi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer of the Wi-Fi server: status, type, headers and a body read from a stream.
 */
public class HttpResponse2 {
	final HttpStatus status;
	final String mimeType;
	final InputStream data;
	/**
	 * Insertion order is kept, so extra headers are written in the order they were added.
	 */
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public HttpResponse2(HttpStatus status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	/**
	 * A null text gives an empty body; a type of "text/html" becomes "text/html; charset=utf-8".
	 */
	public HttpResponse2(HttpStatus status, String mimeType, String text) {
		this(status, mimeType + "; charset=utf-8",
				new ByteArrayInputStream((text == null ? "" : text).getBytes(Charset.forName("UTF-8"))));
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}
}
