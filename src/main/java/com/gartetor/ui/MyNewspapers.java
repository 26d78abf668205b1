package com.gartetor.ui;

import android.content.Intent;

import com.gartetor.R;
import com.gartetor.document.ChannelConverter;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

/**
 * The newspapers the user subscribed to; a tap opens one as an RSS channel.
 */
public class MyNewspapers extends MyChannelsActivity {
	static final int NEWSPAPER = 2;

	@Override
	protected int getResourceType() {
		return NEWSPAPER;
	}

	@Override
	protected int getTitleRes() {
		return R.string.my_newspapers;
	}

	@Override
	protected void open(RssCollectionsInfo channel) {
		startActivity(new Intent(this, RssChannelContentActivity.class).putExtra("channelInfo",
				ChannelConverter.toChannelInfo(channel)));
	}
}
