package com.gartetor.opds;

import android.util.Xml;

import com.gartetor.logic.OpdsLoadTask;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the search address of a catalogue that has none yet: the search link of its first feed,
 * either a template ({searchTerms}) or an OpenSearch description, whose Atom template is taken.
 * The callback hears it on the main thread.
 */
class PageLoadThread extends Thread {
	final OpdsSiteActivity activity;
	private SubPageHolder page;
	private PageLoaderHelper callback;

	PageLoadThread(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	void setPage(SubPageHolder page) {
		this.page = page;
	}

	void setCallback(PageLoaderHelper callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		String index = activity.siteConfig.getIndexUrl();
		String search = find(index, "link", "search", "href");
		if (search != null && !search.contains("{searchTerms}")) {
			search = find(search, "Url", null, "template");
		}
		final String found = search;
		if (found != null) {
			activity.callbackHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSearchUrlFound(found);
				}
			});
		}
	}

	/**
	 * The absolute value of attribute of the first tag (with rel, when given; for OpenSearch Urls
	 * one of an Atom type) in the document at url.
	 */
	private String find(String url, String tag, String rel, String attribute) {
		HttpURLConnection conn = null;
		try {
			conn = OpdsLoadTask.open(url, activity.siteConfig.getUsername(), activity.siteConfig.getPassword());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(in, null);
				for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type != XmlPullParser.START_TAG || !tag.equals(parser.getName())) {
						continue;
					}
					String value = parser.getAttributeValue(null, attribute);
					String kind = parser.getAttributeValue(null, rel == null ? "type" : "rel");
					if (value != null && (rel == null ? kind != null && kind.contains("atom") : rel.equals(kind))) {
						return new URL(new URL(url), value).toString().replace("%7BsearchTerms%7D", "{searchTerms}");
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// no search address found
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
