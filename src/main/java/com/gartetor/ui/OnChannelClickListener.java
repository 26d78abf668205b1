/*
 * Callback that receives a grid tile's delete tap with its channel and position.
 */
package com.gartetor.ui;

import com.gartetor.document.RssChannelInfo;

public interface OnChannelClickListener {
	void onChannelClick(RssChannelInfo channel, int position);
}
