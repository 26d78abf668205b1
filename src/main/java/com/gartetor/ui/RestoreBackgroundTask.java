/*
 * Puts a saved background back on a view when run, then drops both references so the task no
 * longer holds the view or the drawable.
 */
package com.gartetor.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

class RestoreBackgroundTask implements Runnable {
	private View view;
	private Drawable backgnd;

	final ChannelGridAdapter adapter;

	public RestoreBackgroundTask(ChannelGridAdapter parent, View view, Drawable backgnd) {
		this.adapter = parent;
		this.view = view;
		this.backgnd = backgnd;
	}

	@Override
	public void run() {
		view.setBackgroundDrawable(backgnd);
		view = null;
		backgnd = null;
	}
}
