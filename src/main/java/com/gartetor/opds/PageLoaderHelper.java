package com.gartetor.opds;

import com.elnoren.util.KeyUtil;

/**
 * Keeps the search address that PageLoadThread found for the catalogue, for this visit and the
 * next ones.
 */
class PageLoaderHelper {
	final OpdsSiteActivity activity;
	private SubPageHolder page;

	PageLoaderHelper(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	void setPage(SubPageHolder page) {
		this.page = page;
	}

	void onSearchUrlFound(String searchUrl) {
		if (activity.isFinishing()) {
			return;
		}
		activity.siteConfig.setSearchUrl(searchUrl);
		activity.dataCache.saveSearchUrl(KeyUtil.urlKey(activity.siteConfig.getIndexUrl()), searchUrl);
		if (page != null && page.searchButton != null) {
			page.searchButton.setVisibility(android.view.View.VISIBLE);
		}
	}
}
