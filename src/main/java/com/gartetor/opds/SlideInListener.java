/*
 * Keeps the activity's animating flag set while a page slides in. At the end it clears the flag
 * and runs the activity's pending request, if there is one.
 */
package com.gartetor.opds;

import android.view.animation.Animation;

/**
 * Starts the new page's request once it has slid in.
 */
class SlideInListener implements Animation.AnimationListener {
	final OpdsSiteActivity activity;

	SlideInListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.animating = false;
		// There may be no waiting request, so a null one is skipped.
		if (activity.pendingRequest != null) {
			activity.pendingRequest.run();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
