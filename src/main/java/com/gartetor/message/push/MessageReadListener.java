package com.gartetor.message.push;

import com.gartetor.messagecenter.MessageOpener;
import com.gartetor.messagecenter.MessageProfile;

/**
 * Closes the loading screen once the pushed message has been opened.
 */
class MessageReadListener implements MessageOpener.OnMessageReadListener {

	final LoadingMessageBodyDlg activity;

	MessageReadListener(LoadingMessageBodyDlg activity) {
		this.activity = activity;
	}

	@Override
	public void onRead(MessageProfile message) {
		activity.finish();
	}
}
