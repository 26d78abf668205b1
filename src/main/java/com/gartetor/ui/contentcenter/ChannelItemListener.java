package com.gartetor.ui.contentcenter;

import com.gartetor.document.RssChannelInfo;

/**
 * Told when a channel's subscribe button is tapped: to subscribe (onChannelSelected) or to
 * unsubscribe (onChannelAction).
 */
public interface ChannelItemListener {
	void onChannelSelected(RssChannelInfo channelInfo);

	void onChannelAction(RssChannelInfo channelInfo);
}
