/*
 * Removes one page's view from the activity's gesture layout when run, so the removal can be
 * posted and done later.
 */
package com.gartetor.opds;

import android.view.View;

class RemovePageRunnable implements Runnable {
	final OpdsSiteActivity activity;
	final View view;

	RemovePageRunnable(OpdsSiteActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		activity.gestureLayout.removeView(view);
	}
}
