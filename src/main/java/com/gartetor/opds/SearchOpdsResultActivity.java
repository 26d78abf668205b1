package com.gartetor.opds;

import android.os.Bundle;

import java.net.URLDecoder;

/**
 * A catalogue's search results as the content search (channel 8) opens them: the catalogue
 * ("lib") shows the results for "keyWord" (URL-encoded) on a page of their own.
 */
public class SearchOpdsResultActivity extends OpdsSiteActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("library", getIntent().getSerializableExtra("lib"));
		super.onCreate(savedInstanceState);
		String keyWord;
		try {
			keyWord = URLDecoder.decode(getIntent().getStringExtra("keyWord"), "UTF-8");
		} catch (Exception e) {
			keyWord = getIntent().getStringExtra("keyWord");
		}
		String path = buildSearchUrl(siteConfig.getSearchUrl(), keyWord);
		if (path != null) {
			SubPageHolder page = createSearchSubPage();
			loadSitePage(page, path, true, null);
			page.titleView.setText(keyWord);
		}
	}
}
