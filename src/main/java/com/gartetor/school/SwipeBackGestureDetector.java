package com.gartetor.school;

import android.content.Context;

import com.gartetor.util.FlingGestureDetector;

/**
 * Fling detector that keeps a reference to the select-school activity.
 */
class SwipeBackGestureDetector extends FlingGestureDetector {

	final SelectSchoolActivity activity;

	SwipeBackGestureDetector(SelectSchoolActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
	}
}
