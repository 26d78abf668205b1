package com.gartetor.ui.rss;

import android.content.Context;

import com.gartetor.util.FlingDetector;

/**
 * A fling to the right closes the channel.
 */
class ChannelFlingListener extends FlingDetector {
	final RssChannelContentActivity activity;

	ChannelFlingListener(RssChannelContentActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		activity.closeChannel();
	}
}
