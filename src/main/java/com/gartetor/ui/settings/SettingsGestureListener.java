package com.gartetor.ui.settings;

import android.content.Context;

import com.gartetor.util.FlingGestureListener;

/**
 * A fling to the right, while the settings are scrolled to their top, closes them.
 */
class SettingsGestureListener extends FlingGestureListener {
	final SettingsActivity activity;

	SettingsGestureListener(SettingsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		if (activity.atTop) {
			activity.saveAndFinish();
		}
	}
}
