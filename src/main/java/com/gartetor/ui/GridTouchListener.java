package com.gartetor.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the catalogue region while it is pressed; the tap itself goes to the click listener.
 */
class GridTouchListener implements View.OnTouchListener {
	final OpenCourseActivity activity;

	GridTouchListener(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.6f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}
}
