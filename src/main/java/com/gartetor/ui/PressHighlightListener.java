/*
 * Darkens a grid tile's subtitle on press, turns it white on release or cancel, and puts its
 * earlier background back 500 ms after the press. Example: during a 100 ms tap the subtitle is
 * dark, turns white at release, and gets its original background back at 500 ms.
 */
package com.gartetor.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class PressHighlightListener implements View.OnTouchListener {
	final ChannelGridAdapter adapter;
	private Drawable savedBackground;

	PressHighlightListener(ChannelGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GridViewHolder viewHolder = (GridViewHolder) v.getTag();

		View view = viewHolder.subtitle;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			savedBackground = view.getBackground();
			view.setBackgroundColor(0x4c000000);
			view.postDelayed(new RestoreBackgroundTask(adapter, view,
					savedBackground), 500);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundColor(0xffffffff);
			savedBackground = null;
		}

		// Always return false here so that the click event won't be consumed.
		return false;
	}
}
