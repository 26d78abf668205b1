/*
 * Refreshes a channel by clearing the list adapter before loading, merging streamed items through
 * updateItems, and showing them as new items once the load ends.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.CatalogLoadCallback;

import java.util.ArrayList;
import java.util.List;

class RefreshContentTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> items;

	RefreshContentTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		activity.listAdapter.clear();
		items = new ArrayList<RssChannelItemInfo>();
	}

	@Override
	public void onPostExecute(Object result) {
		if(activity.destroyed) {
			return;
		}
		activity.showNewItems(items);
		ChannelResult item = (ChannelResult) result;
		// Loading is cleared before the early return, so an empty or missing result still ends the
		// load but leaves the loading view visible.
		activity.loading = false;
		if (item == null || item.getCount() <= 0) {
			return;
		}

		activity.loadingView.setVisibility(View.GONE);

		if (items.size() > 0) {
			activity.listView.setFooterDividersEnabled(true);
		}
	}

	@Override
	public void onUpdateProgress(Object result) {
		activity.updateItems(items, result);
	}
}
