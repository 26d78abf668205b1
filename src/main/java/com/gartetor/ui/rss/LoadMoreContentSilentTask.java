/*
 * Loads another page without toasts, like the quiet variant, but merges progress results through
 * updateItems and shows them with showNewItems instead of appending. onPreExecute skips the
 * parent's setup and only creates the list that onUpdateProgress fills and onPostExecute shows.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.CatalogLoadCallback;

import java.util.ArrayList;
import java.util.List;

class LoadMoreContentSilentTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> rssChannel;

	LoadMoreContentSilentTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		rssChannel = new ArrayList<RssChannelItemInfo>();
	}

	@Override
	public void onUpdateProgress(Object result) {
		activity.updateItems(rssChannel, result);
	}

	@Override
	public void onPostExecute(Object result) {
		if(activity.destroyed) {
			return;
		}
		activity.showNewItems(rssChannel);
		ChannelResult item = (ChannelResult) result;
		if (item != null) {
			// For example, with maxPage 5 a page count of 3 sets hasMore, a count of 6 clears
			// loading, and a count of 0 changes neither.
			if (item.getPageCount() <= activity.maxPage) {
				if (item.getPageCount() > 0) {
					activity.hasMore = true;
				}
			} else {
				activity.loading = false;
			}
		} else {
			activity.maxPage -= 1;
		}

		activity.loadMoreView.setVisibility(View.GONE);
	}
}
