package com.gartetor.opds;

import android.view.View;

/**
 * Adds the entries of a page's next feed page below the ones it shows.
 */
class NextPageListener extends SitePageListener {

	NextPageListener(OpdsSiteActivity activity, SubPageHolder page) {
		super(activity, null, page, null);
	}

	@Override
	public void onLoadFinished(int result, String url) {
		page.loadingMore = false;
		page.nextpage = activity.siteConfig.getNextpage();
		if (page.waitMoreLayout != null) {
			page.waitMoreLayout.setVisibility(View.GONE);
		}
	}
}
