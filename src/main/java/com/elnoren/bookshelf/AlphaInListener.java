/*
 * Animation listener that makes a view visible the moment its fade-in starts, so the fade is seen
 * from its first frame even if the view was hidden before.
 */
package com.elnoren.bookshelf;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view as it starts fading in.
 */
class AlphaInListener implements Animation.AnimationListener {
	final BookShelf shelf;
	final View view;

	AlphaInListener(BookShelf shelf, View view) {
		this.shelf = shelf;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
