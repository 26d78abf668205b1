/*
 * Runs on a timer to clear the activity's scroll lock flag, so scroll handling can resume.
 */
package com.gartetor.ui.rss;

import java.util.TimerTask;

class ResetScrollFlagTask extends TimerTask {
	final RssChannelContentActivity activity;

	ResetScrollFlagTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollLocked = false;
	}
}
