/*
 * Loads another page of channel items and appends them, updates the activity's paging state, and
 * shows a toast when the network is unavailable. Progress results collect in a list that
 * onPreExecute creates after running the parent's setup.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.Logger;
import com.gartetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class LoadMoreContentTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> items;

	LoadMoreContentTask(RssChannelContentActivity activity) {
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
			// A page count above maxPage ends loading, and a count of zero within range leaves
			// both hasMore and loading unchanged.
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
			// A missing result both lowers maxPage and ends loading, and its network toast uses a
			// different message from the one above.
			activity.maxPage -= 1;
			activity.loading = false;
			if (!HttpUtils.isNetworkAvailable(activity.context)) {
				ToastUtil.show(activity.context, 2131690022);
			}
		}

		activity.loadMoreView.setVisibility(View.GONE);
		Logger.info("RssChannelContentActivity", "loadMoreRssChannelContentOnLine onPostExecute");
	}
}
