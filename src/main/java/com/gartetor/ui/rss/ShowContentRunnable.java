/*
 * Hides the footer loading view, and when the activity holds a non-empty next page URL, loads that
 * page and makes the empty and content views visible.
 */
package com.gartetor.ui.rss;

import android.view.View;

class ShowContentRunnable implements Runnable {
	final RssChannelContentActivity activity;

	ShowContentRunnable(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.footerLoading.setVisibility(View.GONE);
		if (activity.nextPageUrl != null && !activity.nextPageUrl.equals("")) {
			activity.loadPage(activity.nextPageUrl);
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.contentView.setVisibility(View.VISIBLE);
		}
	}
}
