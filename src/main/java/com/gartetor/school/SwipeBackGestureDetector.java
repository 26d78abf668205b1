/*
 * Treats a fling to the right as a back press on the school selection activity.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.util.FlingGestureListener;

class SwipeBackGestureDetector extends FlingGestureListener {

	final SelectSchoolActivity activity;

	SwipeBackGestureDetector(SelectSchoolActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		activity.onBackPressed();
	}
}
