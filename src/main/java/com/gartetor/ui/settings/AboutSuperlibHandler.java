package com.gartetor.ui.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the update check on the main thread and shows its outcome.
 */
class AboutSuperlibHandler extends Handler {
	final AboutSuperlibActivity activity;

	AboutSuperlibHandler(AboutSuperlibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.updating = false;
		activity.checkForUpdate();
	}
}
