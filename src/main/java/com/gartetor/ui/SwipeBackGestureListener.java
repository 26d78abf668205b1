/*
 * Turns a rightward fling found by FlingGestureListener into the activity's back handling, so
 * swiping right works like pressing back.
 */
package com.gartetor.ui;

import android.content.Context;

import com.gartetor.util.FlingGestureListener;

class SwipeBackGestureListener extends FlingGestureListener {
    final LoginActivity activity;

    SwipeBackGestureListener(LoginActivity loginActivity_1, Context context) {
        super(context);
        activity = loginActivity_1;
    }

	@Override
	public void onFling2RightDetected() {
		activity.onBackPressed();
	}
}
