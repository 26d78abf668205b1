/*
 * Forwards a grid tile's delete tap to the adapter's click listener. It then ignores taps on every
 * tile of that adapter for 500 ms by clearing the shared clickEnabled flag until
 * ResetClickFlagTask sets it again.
 */
package com.gartetor.ui;

import android.view.View;

import com.gartetor.document.RssChannelInfo;

class DebouncedClickListener implements View.OnClickListener {
	
	final ChannelGridAdapter adapter;
	final RssChannelInfo channel;
	final int position;

	DebouncedClickListener(ChannelGridAdapter adapter, RssChannelInfo channel,
			int position) {
		this.adapter = adapter;
		this.channel = channel;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!adapter.clickEnabled) {
			return;
		}

		adapter.clickEnabled = false;
		v.postDelayed(new ResetClickFlagTask(this), 500);
		
		if (adapter.clickListener != null) {
			adapter.clickListener.onChannelClick(channel, position);
		}
	}
}
