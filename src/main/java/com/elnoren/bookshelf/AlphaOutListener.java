/*
 * Animation listener that takes a view out of sight once its fade-out has ended; its start and
 * repeat callbacks do nothing.
 */
package com.elnoren.bookshelf;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once it has faded out.
 */
class AlphaOutListener implements Animation.AnimationListener {
	final BookShelf shelf;
	final View view;

	AlphaOutListener(BookShelf shelf, View view) {
		this.shelf = shelf;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the faded view also gives up its space in the layout.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
