/*
 * Sets the activity's animating flag while a page slides out, then hides the page's view and hands
 * it to removeSubPage. Unlike SlideInListener, it does not clear the flag itself.
 */
package com.gartetor.opds;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes the page away once it has slid out.
 */
class SlideOutListener implements Animation.AnimationListener {
	final OpdsSiteActivity activity;
	final View page;

	SlideOutListener(OpdsSiteActivity activity, View page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		page.setVisibility(View.GONE);
		activity.removeSubPage(page);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
