/*
 * Handles the first load of a channel's items. Progress results are merged into a private list,
 * and on completion the list is shown, the next page URL is stored on the activity and the loading
 * indicators are cleared. When the channel's state is 2 and a non-empty next page URL exists, that
 * page is loaded and the content and empty views are made visible.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class LoadChannelContentTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> items;

	LoadChannelContentTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		items = new ArrayList<RssChannelItemInfo>();
	}

	@Override
	public void onPostExecute(Object result) {
		if(activity.destroyed) {
			return;
		}
		ChannelResult item = (ChannelResult) result;
		if (item != null) {
			if (item.getCount() == 0 && activity.listAdapter.getCount() == 0) {
				ToastUtil.show(activity.context, 2131690020);
			}
			// Stored even when null or empty, so a later check on the activity sees whether
			// another page exists.
			activity.nextPageUrl = item.getNextPageUrl();
			if (activity.channelInfo.getState() == 2
					&& activity.nextPageUrl != null
					&& !activity.nextPageUrl.equals("")) {
				activity.loadPage(activity.nextPageUrl);
				activity.contentView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			if (items.size() > 0) {
				activity.listView.setFooterDividersEnabled(true);
			}
		} else {
			// With no result and nothing shown yet, a toast appears only when the network check
			// fails.
			if (activity.listAdapter.getCount() == 0) {
				if (!HttpUtils.isNetworkAvailable(activity.context)) {
					ToastUtil.show(activity.context, 2131690022);
				}
			}
		}

		activity.loading = false;
		activity.loadingView.setVisibility(View.GONE);
		// Items are shown after the loading view is hidden, and an empty batch leaves the list as
		// it was.
		if (items.size() > 0) {
			activity.prepareList();
			activity.showItems(items);
		}
		if (activity.listView.isRefreshing()) {
			activity.listView.onRefreshComplete();
		}
		activity.refreshing = false;
	}
	
	@Override
	public void onUpdateProgress(Object result) {
		activity.updateItems(items, result);
	}
}
