package com.gartetor.ui;

import android.app.Activity;

/**
 * The screen that the scholarship (favourites) manager reports to: the home screen's activity.
 */
public class ReaderSDKListener {
	final Activity activity;

	public ReaderSDKListener(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
