/*
 * Fetches another page, merges progress results through updateItems, and shows them as new items.
 * It then adjusts the paging state and shows a toast when the network is down. Unlike
 * LoadMoreContentTask, a null result lowers maxPage without clearing loading.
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

class LoadMoreContentToastTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> rssChannel;

	LoadMoreContentToastTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		// The parent's onPreExecute is not called; only the list for progress results is created.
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
		// Items are shown before the result is checked, so a null result still displays whatever
		// arrived through progress.
		activity.showNewItems(rssChannel);
		ChannelResult item = (ChannelResult) result;
		if (item != null) {
			if (item.getPageCount() <= activity.maxPage) {
				if (item.getPageCount() > 0) {
					activity.hasMore = true;
				}
			} else {
				activity.loading = false;
				if (!HttpUtils.isNetworkAvailable(activity.context)) {
					ToastUtil.show(activity.context, 2131690013);
				}
			}
		} else {
			activity.maxPage -= 1;
			if (!HttpUtils.isNetworkAvailable(activity.context)) {
				ToastUtil.show(activity.context, 2131690022);
			}
		}

		activity.loadMoreView.setVisibility(View.GONE);
	}
}
