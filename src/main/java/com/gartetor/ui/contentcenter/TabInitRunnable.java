package com.gartetor.ui.contentcenter;

import android.util.TypedValue;

/**
 * Styles the newspaper tabs' title strip once the pager is laid out.
 */
class TabInitRunnable implements Runnable {
	final ContentCenterNPTabActivity activity;

	TabInitRunnable(ContentCenterNPTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.titleStrip.setTextColor(activity.context.getResources().getColor(android.R.color.white));
		activity.titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}
}
