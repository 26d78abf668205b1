/*
 * Sends a tap on the view it is set on to the activity's back handling.
 */
package com.gartetor.messagecenter;

import android.view.View;

/**
 * The title bar's back button.
 */
class TabClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	TabClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
