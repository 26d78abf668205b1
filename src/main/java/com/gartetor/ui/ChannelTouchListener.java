/*
 * Shows a row's press overlay on touch down and hides it on up or cancel; it needs the row's tag
 * to be the ChannelViewHolder set in ChannelListAdapter.getView.
 */
package com.gartetor.ui;

import android.view.MotionEvent;
import android.view.View;

class ChannelTouchListener implements View.OnTouchListener {
	final ChannelListAdapter parent;

	ChannelTouchListener(ChannelListAdapter adapter) {
		this.parent = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		ChannelViewHolder viewHolder = (ChannelViewHolder) v.getTag();
		if (action == MotionEvent.ACTION_DOWN) {
			viewHolder.pressOverlay.setVisibility(View.VISIBLE);
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			viewHolder.pressOverlay.setVisibility(View.GONE);
		}

		// Always return false here so that the click event won't be consumed.
		return false;
	}
}
