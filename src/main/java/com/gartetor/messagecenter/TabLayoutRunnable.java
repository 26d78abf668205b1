package com.gartetor.messagecenter;

/**
 * Lays the tabs out once they have been measured.
 */
class TabLayoutRunnable implements Runnable {

	final MessageCenterActivity activity;

	TabLayoutRunnable(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.layoutTabs();
		}
	}
}
