package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	public static String userAgent = "";
	public static String operateUserAgent = "";

	/**
	 * GETs url and returns the body, or null when the request fails or the answer is not 200.
	 */
	public static String get(String url) {
		return request(url, false);
	}

	/**
	 * GETs url and returns the body's bytes, or null as get does.
	 */
	public static byte[] fetchBytes(String url) {
		return fetchBytes(url, false);
	}

	/** True when the device has a connected network. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The scheme and host of url ("http://host/"), against which a page's own paths resolve; null without one. */
	public static String getBaseUrl(String url) {
		if (url == null) {
			return null;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[a-zA-Z]+://[^/?#]+").matcher(url);
		return m.find() ? m.group() + "/" : null;
	}

	public static String fetchString(String url) {
		return get(url);
	}

	public static String getContent(String url) {
		return get(url);
	}

	/** text encoded for a URL's query (UTF-8); null gives "". */
	public static String encode(String text) {
		try {
			return text == null ? "" : java.net.URLEncoder.encode(text, "UTF-8");
		} catch (IOException e) {
			return text;
		}
	}

	/**
	 * GETs url like get; with withSession it also sends the cookies that the web views keep for
	 * url (the login session) and hands them the cookies that the answer sets.
	 */
	public static String request(String url, boolean withSession) {
		byte[] body = fetchBytes(url, withSession);
		try {
			return body == null ? null : new String(body, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** The body's bytes as request gets them, or null. */
	private static byte[] fetchBytes(String url, boolean withSession) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("User-Agent", userAgent);
			android.webkit.CookieManager cookies = withSession ? android.webkit.CookieManager.getInstance() : null;
			String cookie = withSession ? cookies.getCookie(url) : null;
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			for (int i = 1; withSession && conn.getHeaderFieldKey(i) != null; i++) {
				if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
					cookies.setCookie(url, conn.getHeaderField(i));
				}
			}
			return readAll(conn.getInputStream());
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The body of an answer that the server may send encoded with key. The replacement server
	 * answers in plain text, and no decoding is part of this program: the text is returned as it
	 * came.
	 */
	public static String decode(String text, String key) {
		return text;
	}

	/**
	 * GETs url followed by the parameters as a query, as get does.
	 */
	public static String getStringWithParams(String url, java.util.List<org.apache.http.NameValuePair> params) {
		return get(url + org.apache.http.client.utils.URLEncodedUtils.format(params, "UTF-8"));
	}

	/**
	 * The value of a parameter of url's query (decoded as GBK, as the book protocols are), or null.
	 */
	public static String getUrlParameter(String url, String name) {
		int query = url.indexOf('?');
		for (String pair : url.substring(query + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (query >= 0 && eq > 0 && pair.substring(0, eq).equals(name)) {
				try {
					return java.net.URLDecoder.decode(pair.substring(eq + 1), "GBK");
				} catch (java.io.UnsupportedEncodingException e) {
					return pair.substring(eq + 1);
				}
			}
		}
		return null;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The pairs as a URL query: "a=1&b=x%20y" (values URL-encoded, null as ""). */
	public static String toQueryString(java.util.List<org.apache.http.NameValuePair> pairs) {
		StringBuilder query = new StringBuilder();
		for (org.apache.http.NameValuePair pair : pairs) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(pair.getName()).append('=').append(Uri.encode(pair.getValue() == null ? "" : pair.getValue()));
		}
		return query.toString();
	}
}
