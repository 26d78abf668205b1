package com.gartetor.opds;

import android.content.Context;

/**
 * A swipe to the right takes the open sub-page away, as the back key does.
 */
class SwipeGestureListener extends com.elnoren.video.util.SwipeGestureListener {
	final OpdsSiteActivity activity;

	SwipeGestureListener(OpdsSiteActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean handleSwipeRight() {
		if (activity.viewStack.size() > 1) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}
}
