package com.gartetor.opds;

import android.view.View;

import com.elnoren.util.OpdsEntry;
import com.gartetor.logic.OpdsLoadListener;

import java.util.Map;

/**
 * Adds the entries of a page's next feed page below the ones it shows.
 */
class NextPageListener implements OpdsLoadListener {
	final OpdsSiteActivity activity;
	final SubPageHolder page;

	NextPageListener(OpdsSiteActivity activity, SubPageHolder page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onEntryLoaded(Map<String, OpdsEntry> item) {
		if (!page.released) {
			page.itemCount++;
			activity.onSiteDataLoaded(page, item);
		}
	}

	@Override
	public void onLoadFinished(int result, String url) {
		page.loadingMore = false;
		if (page.waitMoreLayout != null) {
			page.waitMoreLayout.setVisibility(View.GONE);
		}
	}
}
