package com.elnoren.bookshelf.wifi;

import java.io.InputStream;
import java.util.Map;

/**
 * A request to the Wi-Fi server: its method, path, query parameters, headers (names in lower
 * case) and body.
 */
public class HttpRequest2 {
	final HttpMethod method;
	final String uri;
	final Map<String, String> parameters;
	final Map<String, String> headers;
	final InputStream inputStream;

	HttpRequest2(HttpMethod method, String uri, Map<String, String> parameters, Map<String, String> headers,
			InputStream inputStream) {
		this.method = method;
		this.uri = uri;
		this.parameters = parameters;
		this.headers = headers;
		this.inputStream = inputStream;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getUri() {
		return uri;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
