package com.elnoren.pathserver;

import com.elnoren.core.HttpCallback;
import com.elnoren.http.HttpClientProvider;
import com.gartetor.ApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;

/**
 * Asks the path server (ApiConfig.URL_BOOK_PATH), for the user, where a book:// book is
 * downloaded from; the answer goes to the callback.
 */
public class AsynPathRequest {
	private String userName;
	private String uniqueId;
	private HttpClientProvider client;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setClient(HttpClientProvider client) {
		this.client = client;
	}

	public void request(String bookProtocol, HttpCallback callback) {
		client.executeAsync(new HttpGet(url(bookProtocol, userName, uniqueId)), callback);
	}

	/** The path server's address for the book and the user. */
	static String url(String bookProtocol, String userName, String uniqueId) {
		return String.format(ApiConfig.URL_BOOK_PATH, encode(bookProtocol), encode(userName), encode(uniqueId));
	}

	private static String encode(String text) {
		try {
			return text == null ? "" : URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
