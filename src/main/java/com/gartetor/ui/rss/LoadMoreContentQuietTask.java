/*
 * Loads a further page of a channel's items without any toasts. Progress results are gathered into
 * a list and shown on completion, and the activity's paging fields are then updated from the page
 * count.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.CatalogLoadCallback;

import java.util.ArrayList;
import java.util.List;

class LoadMoreContentQuietTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> items;

	LoadMoreContentQuietTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		items = new ArrayList<RssChannelItemInfo>();
	}

	@Override
	public void onUpdateProgress(Object result) {
		activity.appendItems(items, result);
	}

	@Override
	public void onPostExecute(Object result) {
		if(activity.destroyed) {
			return;
		}
		activity.showItems(items);
		ChannelResult item = (ChannelResult) result;
		if (item != null) {
			// A page count within maxPage that is above zero allows more loading, while a larger
			// count clears loading instead.
			if (item.getPageCount() <= activity.maxPage) {
				if (item.getPageCount() > 0) {
					activity.hasMore = true;
				}
			} else {
				activity.loading = false;
			}
		} else {
			// A missing result lowers maxPage by one and leaves loading and hasMore as they were.
			activity.maxPage -= 1;
		}
		activity.loadMoreView.setVisibility(View.GONE);
	}
}
