package com.gartetor.scholarship.ui;

import android.content.Context;
import android.text.TextUtils;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches a school's catalogue (its metasearch address) for a book by ISBN.
 */
public class Searcher {
	final Context context;
	private volatile boolean cancelled;

	public Searcher(Context context) {
		this.context = context;
	}

	/**
	 * The books that the catalogue finds, from its answer {"result":1,"msg":{"list":[{title,
	 * author, isbn, cover, bookUrl, ssid, publisher, summary}]}}. A school without a catalogue
	 * finds none; a failed request throws.
	 */
	public List<SearchResultInfo> search(String isbn, String metaSearchUrl) throws Exception {
		List<SearchResultInfo> results = new ArrayList<SearchResultInfo>();
		if (TextUtils.isEmpty(metaSearchUrl) || cancelled) {
			return results;
		}
		String url = metaSearchUrl + (metaSearchUrl.contains("?") ? "&" : "?") + "isbn="
				+ URLEncoder.encode(isbn, "utf-8");
		String body = HttpUtils.get(url);
		if (body == null) {
			throw new IOException("no answer from " + url);
		}
		JSONObject answer = new JSONObject(body);
		JSONObject msg = answer.optJSONObject("msg");
		JSONArray list = msg == null ? null : msg.optJSONArray("list");
		for (int i = 0; list != null && i < list.length() && !cancelled; i++) {
			JSONObject o = list.getJSONObject(i);
			SearchResultInfo info = new SearchResultInfo();
			info.setTitle(o.optString("title"));
			info.setAuthor(o.optString("author"));
			info.setIsbn(o.optString("isbn"));
			info.setCoverUrl(o.optString("cover"));
			info.setBookUrl(o.optString("bookUrl"));
			info.setSsid(o.optString("ssid"));
			info.setPublisher(o.optString("publisher"));
			info.setSummary(o.optString("summary"));
			results.add(info);
		}
		return results;
	}

	public void cancel() {
		cancelled = true;
	}
}
