/*
 * Plays a subscribed audio channel. The base activity lists the collections of type 4, and open
 * builds an AudioInfo from the channel's URL and name and hands it to the audio player as
 * "audioInfo".
 */
package com.gartetor.ui;

import android.content.Intent;

import com.elnoren.video.bean.AudioInfo;
import com.elnoren.video.player.AudioPlayerActivity3;
import com.gartetor.R;
import com.gartetor.document.RssCollectionsInfo;

/**
 * The audio channels the user subscribed to; a tap plays one.
 */
public class MyAudios extends MyChannelsActivity {
	static final int AUDIO = 4;

	@Override
	protected int getResourceType() {
		return AUDIO;
	}

	@Override
	protected int getTitleRes() {
		return R.string.my_audios;
	}

	@Override
	protected void open(RssCollectionsInfo channel) {
		AudioInfo audioInfo = new AudioInfo();
		audioInfo.setUrl(channel.getUrl());
		audioInfo.setName(channel.getName());
		startActivity(new Intent(this, AudioPlayerActivity3.class).putExtra("audioInfo", audioInfo));
	}
}
