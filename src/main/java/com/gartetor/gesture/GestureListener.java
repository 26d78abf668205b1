package com.gartetor.gesture;

import android.app.Activity;

import com.gartetor.util.FlingGestureListener;

/**
 * A screen's swipe back: a fling to the right closes the screen.
 */
public class GestureListener extends FlingGestureListener {
	private final Activity activity;

	public GestureListener(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		activity.finish();
	}
}
