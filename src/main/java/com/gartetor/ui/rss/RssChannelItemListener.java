package com.gartetor.ui.rss;

import com.gartetor.document.RssChannelItemInfo;

/**
 * Told when a row of an article list is tapped.
 */
public interface RssChannelItemListener {
	void onItemClicked(RssChannelItemInfo item, int position);
}
