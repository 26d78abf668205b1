package com.gartetor.messagecenter;

import android.view.View;

/**
 * A tap on the empty view asks the server for the categories again.
 */
class TabInitListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	TabInitListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMessages();
	}
}
