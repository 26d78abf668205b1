/*
 * Runs after a subscription request finishes. It sets the channel's state to 2, loads the next
 * page if one is known, records the channel update time, and marks the channel as loaded before
 * notifying the listener.
 */
package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.data.AppSettings;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.CatalogLoadCallback;

class SubscribeAfterLoadTask extends CatalogLoadCallback {
	final RssChannelContentActivity activity;

	SubscribeAfterLoadTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object result) {
		// The result is not inspected, so every completion marks the channel with state 2.
		activity.channelInfo.setState(2);
		if (activity.nextPageUrl != null && !activity.nextPageUrl.equals("")) {
			activity.loadPage(activity.nextPageUrl);
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.contentView.setVisibility(View.VISIBLE);
		}
		AppSettings.setChannelUpdateTime(activity.context, System.currentTimeMillis());
		activity.channelLoadedFlag = true;
		if (activity.addSubscriptionListener != null) {
			// The listener receives the user's id together with the channel's id, name and url.
			activity.addSubscriptionListener.addChannel(LoginPrefs.getUid(activity.context), activity.channelInfo.getId(), 
					activity.channelInfo.getName(), activity.channelInfo.getUrl());
		}
	}
}
