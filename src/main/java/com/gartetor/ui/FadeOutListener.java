/*
 * Animation listener for OpenCourseActivity's close icon. It sets the icon to GONE once the
 * fade-out ends; start and repeat do nothing.
 */
package com.gartetor.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the close icon once it has faded out.
 */
class FadeOutListener implements Animation.AnimationListener {
	final OpenCourseActivity activity;

	FadeOutListener(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding only at the end keeps the icon drawn during the fade; after that it takes no room
		// in the layout.
		activity.closeIcon.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
