package com.gartetor.ui;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of a web app: the pages from its first page to the one that shows. Coming back to a
 * page of the list (by back or by a link) cuts the levels below it.
 */
public class WebAppHierarchy {
	private final WebView webView;
	private final List<String> urls = new ArrayList<String>();
	/** False once a link cut the levels: the web view's history then no longer follows them. */
	private boolean historyFollows = true;

	public WebAppHierarchy(WebView webView) {
		this.webView = webView;
	}

	public boolean isFirstPage() {
		return urls.size() <= 1;
	}

	/** Goes up one level; false when the first page shows. */
	public boolean back() {
		if (isFirstPage()) {
			return false;
		}
		urls.remove(urls.size() - 1);
		if (historyFollows && webView.canGoBack()) {
			webView.goBack();
		} else {
			webView.loadUrl(urls.get(urls.size() - 1));
		}
		return true;
	}

	public void onUpdateVisitedHistory(String url) {
		int index = urls.indexOf(url);
		if (index < 0) {
			urls.add(url);
		} else {
			historyFollows &= index == urls.size() - 1;
			urls.subList(index + 1, urls.size()).clear();
		}
	}
}
