/*
 * Each status's code and reason phrase make up the response line; for example, NOT_FOUND is
 * written as "HTTP/1.0 404 Not Found".
 */
package com.elnoren.bookshelf.wifi;

public enum HttpStatus {
	OK(200, "OK"), PARTIAL_CONTENT(206, "Partial Content"), NOT_MODIFIED(304, "Not Modified"),
	BAD_REQUEST(400, "Bad Request"), FORBIDDEN(403, "Forbidden"), NOT_FOUND(404, "Not Found"),
	RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"), INTERNAL_ERROR(500, "Internal Server Error");

	final int code;
	final String text;

	HttpStatus(int code, String text) {
		this.code = code;
		this.text = text;
	}
}
