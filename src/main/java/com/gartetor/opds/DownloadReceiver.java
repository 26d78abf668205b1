/*
 * Receives the broadcast that DownloadTaskListener sends and asks OpdsSiteActivity to open the
 * downloaded book; the intent's content is not read, so each matching broadcast triggers the same
 * call.
 */
package com.gartetor.opds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that a catalogue book finished downloading ("com.superlib.opds.downloaded").
 */
class DownloadReceiver extends BroadcastReceiver {
	final OpdsSiteActivity activity;

	DownloadReceiver(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.openDownloadedBook();
	}
}
