/*
 * Animation listener for OpenCourseActivity's close icon. It makes the icon visible as the fade-in
 * starts; end and repeat do nothing.
 */
package com.gartetor.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the close icon as it starts fading in.
 */
class FadeInListener implements Animation.AnimationListener {
	final OpenCourseActivity activity;

	FadeInListener(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The icon is shown at the start, not the end, because a GONE view is not drawn and the
		// fade would not be seen.
		activity.closeIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
