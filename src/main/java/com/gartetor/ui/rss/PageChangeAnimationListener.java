/*
 * Detaches the activity's page change listener while an animation plays and reattaches it when the
 * animation ends, so page events fired during the animation are not delivered to the activity.
 */
package com.gartetor.ui.rss;

import android.view.animation.Animation;

class PageChangeAnimationListener implements Animation.AnimationListener {
	final RssChannelContentActivity activity;

	PageChangeAnimationListener(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.viewPager.setOnPageChangeListener(activity);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.viewPager.setOnPageChangeListener(null);

	}
}
