/*
 * Collects items streamed from a channel load into a fresh list, then shows them and resets the
 * activity's loading and refreshing state when the load ends. onPreExecute must run first, because
 * it creates the list that progress updates fill and onPostExecute reads.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.ActivityCallback;
import com.gartetor.util.Logger;
import com.gartetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class LoadChannelContentCallback implements ActivityCallback {
	final RssChannelContentActivity activity;
	private List<RssChannelItemInfo> items;

	LoadChannelContentCallback(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		items = new ArrayList<RssChannelItemInfo>();
	}

	@Override
	public void onUpdateProgress(Object result) {
		activity.appendItems(items, result);
	}

	@Override
	public void onPostExecute(Object result) {
		// Skips all view work once the activity has been destroyed, so a late load never touches
		// torn-down views.
		if(activity.destroyed) {
			return;
		}
		ChannelResult item = (ChannelResult) result;
		// The toast appears only when this result is empty and the list held nothing before, so an
		// empty page after earlier pages stays silent.
		if (item != null && item.getCount() == 0
				&& activity.listAdapter.getCount() == 0) {
			ToastUtil.show(activity.context, 2131690020);
		}
		if (items.size() > 0) {
			activity.prepareList();
			activity.showItems(items);
			activity.listView.setFooterDividersEnabled(true);
		}
		
		activity.loading = false;
		activity.loadingView.setVisibility(View.GONE);
		if (activity.listView.isRefreshing()) {
			activity.listView.onRefreshComplete();
		}
		activity.refreshing = false;
		Logger.info("RssChannelContentActivity",
				"loadRssChannelContentOnLine onPostExecute");
	}
}
