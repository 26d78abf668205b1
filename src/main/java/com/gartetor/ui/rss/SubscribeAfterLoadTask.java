package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.data.TimeStore;
import com.gartetor.task.ProgressTask;

/**
 * Marks the channel state as 2 whatever the result, then loads the next page if one exists.
 */
class SubscribeAfterLoadTask extends ProgressTask {
	final RssChannelContentActivity activity;

	SubscribeAfterLoadTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object result) {
		activity.channelInfo.setState(2);
		if (activity.nextPageUrl != null && !activity.nextPageUrl.equals("")) {
			activity.loadPage(activity.nextPageUrl);
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.contentView.setVisibility(View.VISIBLE);
		}
		// Stamps the update time and sets channelLoadedFlag before notifying the listener.
		TimeStore.setLastUpdateTime(activity.context, System.currentTimeMillis());
		activity.channelLoadedFlag = true;
		if (activity.addSubscriptionListener != null) {
			// The listener receives activity.channelId together with the channel's id, name and
			// url.
			activity.addSubscriptionListener.addChannel(activity.channelId, activity.channelInfo.getId(), 
					activity.channelInfo.getName(), activity.channelInfo.getUrl());
		}
	}
}
