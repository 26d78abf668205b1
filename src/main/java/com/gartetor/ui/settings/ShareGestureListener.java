package com.gartetor.ui.settings;

import android.content.Context;

import com.gartetor.util.FlingGestureListener;

/**
 * A fling to the right closes the about screen.
 */
class ShareGestureListener extends FlingGestureListener {
	final AboutSuperlibActivity activity;

	ShareGestureListener(AboutSuperlibActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		activity.onBackPressed();
	}
}
