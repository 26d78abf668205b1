/*
 * doInBackground opens the feed through open(). It maps 401 to RESULT_AUTH and any other non-200
 * code to RESULT_ERROR, then pull-parses the Atom XML. An OpdsEntry is built between an entry's
 * start and end tags, and text() and link() fill it. Each finished entry is published wrapped in a
 * map under "data". The url field, set at the start of doInBackground, resolves relative hrefs in
 * link() and is reported in onPostExecute. On the main thread, onPostExecute hands nextpage to the
 * site config, then tells the auth listener and the load listener. setSiteConfig must come before
 * execute.
 */
package com.gartetor.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Xml;

import com.elnoren.util.OpdsEntry;
import com.elnoren.util.OpdsLink;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.OpdsSiteConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads one OPDS (Atom) feed: execute(url). Each entry reaches the listener as it is read; the
 * feed's next page goes to the site config. The config's account is sent with HTTP basic
 * authentication; a catalogue that refuses it ends the task with RESULT_AUTH, which the config's
 * request listener also hears.
 */
public class OpdsLoadTask extends AsyncTask<String, Map<String, OpdsEntry>, Integer> {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_AUTH = 2;

	private OpdsLoadListener listener;
	private OpdsSiteConfig siteConfig;
	/**
	 * Taken from a rel="next" link outside any entry. It stays null when the feed has none, and a
	 * later one overwrites an earlier one.
	 */
	private OpdsLink nextpage;
	private String url;

	public OpdsLoadTask(Context context) {
	}

	public void setLoadListener(OpdsLoadListener listener) {
		this.listener = listener;
	}

	public void setSiteConfig(OpdsSiteConfig siteConfig) {
		this.siteConfig = siteConfig;
	}

	public boolean isFinished() {
		return getStatus() == Status.FINISHED;
	}

	/** Opens url with the account (when there is one) in the basic authentication header. */
	public static HttpURLConnection open(String url, String username, String password) throws java.io.IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// In milliseconds: 15 seconds to connect, 30 seconds per read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("User-Agent", HttpUtils.userAgent);
		// The header is sent only when both username and password are set.
		if (username != null && password != null) {
			String pair = username + ":" + password;
			// NO_WRAP keeps the Base64 on one line, since a line break would break the header
			// value.
			conn.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString(pair.getBytes("UTF-8"), Base64.NO_WRAP));
		}
		return conn;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Integer doInBackground(String... params) {
		url = params[0];
		HttpURLConnection conn = null;
		try {
			// A null siteConfig throws here and ends as RESULT_ERROR through the catch below.
			conn = open(url, siteConfig.getUsername(), siteConfig.getPassword());
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				return RESULT_AUTH;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return RESULT_ERROR;
			}
			InputStream in = conn.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// With namespaces on, getName gives the local name, so a prefixed issued element
				// still matches "issued".
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				// A null encoding lets the parser take it from the XML declaration.
				parser.setInput(in, null);
				OpdsEntry entry = null;
				String author = null;
				// Cancelling stops the loop between events. AsyncTask then calls onCancelled
				// instead of onPostExecute, so the listener hears no result.
				for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT && !isCancelled(); type = parser.next()) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("entry".equals(name)) {
							entry = new OpdsEntry();
						} else if ("link".equals(name)) {
							// Links are read outside entries too, where entry is null; that is how
							// the feed's next page is found.
							link(parser, entry);
						} else if (entry != null && "name".equals(name) && author != null) {
							entry.setAutorname(parser.nextText());
						} else if (entry != null && "author".equals(name)) {
							author = name;
						} else if (entry != null) {
							// Other tags inside an entry go to text(), which ignores unknown
							// names; the parser then goes on into their children.
							text(parser, entry, name);
						}
					} else if (type == XmlPullParser.END_TAG && "author".equals(name)) {
						author = null;
					} else if (type == XmlPullParser.END_TAG && "entry".equals(name) && entry != null) {
						Map<String, OpdsEntry> item = new HashMap<String, OpdsEntry>();
						item.put("data", entry);
						publishProgress(item);
						// Cleared so links after the entry count as feed-level again.
						entry = null;
					}
				}
			} finally {
				in.close();
			}
			return RESULT_OK;
		} catch (Exception e) {
			return RESULT_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void text(XmlPullParser parser, OpdsEntry entry, String name) throws Exception {
		if ("title".equals(name)) {
			entry.setTitle(readAll(parser));
		} else if ("content".equals(name) || "summary".equals(name)) {
			entry.setContent(readAll(parser));
		} else if ("publisher".equals(name)) {
			// nextText throws if the element has child elements, which fails the whole feed with
			// RESULT_ERROR.
			entry.setPublisher(parser.nextText());
		} else if ("issued".equals(name)) {
			entry.setIssued(parser.nextText());
		}
	}

	/** The text inside the current element, child elements included, ending on its end tag. */
	private static String readAll(XmlPullParser parser) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Starts at 1 because the parser sits on the start tag. Example:
		// <content><p>a</p>b</content> goes 2, text a, 1, text b, 0, giving "ab".
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.TEXT) {
				sb.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
		return sb.toString();
	}

	/** A feed's next page, or an entry's book, catalogue or cover link. */
	private void link(XmlPullParser parser, OpdsEntry entry) throws Exception {
		String rel = parser.getAttributeValue(null, "rel");
		String type = parser.getAttributeValue(null, "type");
		String href = parser.getAttributeValue(null, "href");
		if (href == null) {
			return;
		}
		// A relative href is resolved against the feed's own url.
		OpdsLink link = new OpdsLink(new URL(new URL(url), href).toString(), type);
		// A null rel becomes "", so the contains and equals calls below cannot throw.
		rel = rel == null ? "" : rel;
		if (entry == null) {
			if ("next".equals(rel)) {
				nextpage = link;
			}
		} else if (rel.contains("acquisition")) {
			entry.setLink(link);
			entry.setCatalog(false);
		} else if (rel.equals("http://opds-spec.org/image")
				|| (rel.equals("http://opds-spec.org/image/thumbnail") && entry.getBookcover() == null)) {
			entry.setBookcover(link);
		} else if (type != null && type.contains("atom+xml") && entry.getLink() == null) {
			entry.setLink(link);
			entry.setCatalog(true);
		}
	}

	@Override
	protected void onProgressUpdate(Map<String, OpdsEntry>... values) {
		if (listener != null) {
			listener.onEntryLoaded(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs for every result, so after a failure the config's next page becomes null.
		siteConfig.setNextpage(nextpage);
		if (result == RESULT_AUTH && siteConfig.getRequestListener() != null) {
			siteConfig.getRequestListener().onAuthRequired(url);
		}
		if (listener != null) {
			listener.onLoadFinished(result, url);
		}
	}
}
