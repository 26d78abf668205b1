/*
 * Reloads a channel from scratch. The adapter is emptied first, progress results are appended to a
 * fresh list, and the collected items are shown when the load ends. The parent's onPreExecute is
 * not called.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.CatalogLoadCallback;

import java.util.ArrayList;
import java.util.List;

class ReloadContentTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> items;

	ReloadContentTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.listAdapter.clear();
		items = new ArrayList<RssChannelItemInfo>();
	}
	
	@Override
	public void onPostExecute(Object result) {
		if(activity.destroyed) {
			return;
		}
		activity.showItems(items);
		ChannelResult item = (ChannelResult) result;
		activity.loading = false;
		// With no result or a count of zero, the loading view stays visible and the footer
		// dividers are left as they were.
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
		activity.appendItems(items, result);
	}
}
