/*
 * Turns a rightward fling, detected by the shared gesture listener, into closing the channel on
 * the owning content activity.
 */
package com.gartetor.ui.rss;

import android.content.Context;

import com.gartetor.util.FlingGestureListener;

class ChannelFlingListener extends FlingGestureListener {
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
