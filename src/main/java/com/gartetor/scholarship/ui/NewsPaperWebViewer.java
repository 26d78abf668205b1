/*
 * Builds the viewer's parameters from the title extra and lets the base viewer start. It then
 * fetches the issue's JSON on a background thread and hands the page's HTML back to the UI thread.
 * showIssue loads that HTML into the fragment kept from createViewerFragment, or shows a toast and
 * closes when the page is null.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;

import com.gartetor.R;
import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppViewerActivity;
import com.gartetor.ui.WebAppViewerFragment;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.ToastUtil;

import org.json.JSONObject;

/**
 * One issue of a newspaper ("title", the newspaper "dxid"), shown as a web page. "jsonurl"
 * (ApiConfig.URL_NEWSPAPER_JSON) describes the issue: {"result":1,"msg":{"title":..,"content":
 * the issue's page}}; when it can't be had the screen says so and closes.
 */
public class NewsPaperWebViewer extends WebAppViewerActivity {
	private WebAppViewerFragment issueFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WebViewerParams params = new WebViewerParams();
		params.setTitle(getIntent().getStringExtra("title"));
		// This is put into the intent before super.onCreate so that the base viewer finds the
		// title when it starts.
		getIntent().putExtra("webViewerParams", params);
		super.onCreate(savedInstanceState);
		new IssueFetchThread(getIntent().getStringExtra("jsonurl")).start();
	}

	@Override
	protected WebAppViewerFragment createViewerFragment() {
		issueFragment = super.createViewerFragment();
		return issueFragment;
	}

	void showIssue(String page) {
		// The fetch can finish after the user has left, and then nothing is loaded or shown.
		if (isFinishing()) {
			return;
		}
		if (page == null) {
			ToastUtil.showRes(this, R.string.server_return_no_data);
			finish();
		} else {
			issueFragment.loadHtmlData(page);
		}
	}

	class IssueFetchThread extends Thread {
		final String url;

		IssueFetchThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String page = null;
			// A failed request, bad JSON, a missing key or a result other than 1 all leave page
			// null, which showIssue treats as no data.
			try {
				JSONObject json = new JSONObject(HttpUtils.get(url));
				if (json.optInt("result") == 1) {
					page = json.getJSONObject("msg").getString("content");
				}
			} catch (Exception e) {
				page = null;
			}
			final String issue = page;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showIssue(issue);
				}
			});
		}
	}
}
