/*
 * Animation listener for OpenCourseActivity's catalogue grid. It sets the grid to GONE when the
 * slide-out ends; start and repeat do nothing.
 */
package com.gartetor.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the catalogue grid once it has slid out.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final OpenCourseActivity activity;

	HideAnimationListener(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Set to GONE after the slide, so the grid is seen leaving and then takes no room and gets
		// no touches.
		activity.cataGrid.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
