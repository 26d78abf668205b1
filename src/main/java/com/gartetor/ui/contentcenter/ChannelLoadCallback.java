/*
 * Drives AudioContentFragment's channel list through the three phases of a load task: before, per
 * item and after. It writes straight into the fragment's loading flag, channel list, page count
 * and footer.
 */
package com.gartetor.ui.contentcenter;

import android.view.View;

import com.gartetor.document.ChannelConverter;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.task.CatalogLoadCallback;

/**
 * Puts a page of channels into AudioContentFragment: a new query replaces the list, a further
 * page (loadMore) is added under it with the footer's progress showing meanwhile.
 */
class ChannelLoadCallback extends CatalogLoadCallback {
	final AudioContentFragment fragment;
	final boolean loadMore;

	ChannelLoadCallback(AudioContentFragment fragment, boolean loadMore) {
		this.fragment = fragment;
		this.loadMore = loadMore;
	}

	@Override
	public void onPreExecute() {
		// Set before anything else, so the fragment can see that a load is running.
		fragment.loading = true;
		if (loadMore) {
			fragment.footerLayout.setVisibility(View.VISIBLE);
		} else {
			// A fresh query empties the list and redraws at once, so the old channels are gone
			// before new ones arrive.
			fragment.channels.clear();
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssCollectionsInfo collection = (RssCollectionsInfo) progress;
		RssChannelInfo channel = ChannelConverter.toChannelInfo(collection);
		// The collection's status becomes the channel's state, which ChannelAdapter reads as 2 for
		// subscribed.
		channel.setState(collection.getStatus());
		fragment.channels.add(channel);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onPostExecute(Object result) {
		fragment.loading = false;
		// The page count is read from the task only once it has finished.
		fragment.pageCount = fragment.loadTask.getPageCount();
		fragment.hideProgress();
		fragment.footerLayout.setVisibility(View.GONE);
		fragment.adapter.notifyDataSetChanged();
	}
}
