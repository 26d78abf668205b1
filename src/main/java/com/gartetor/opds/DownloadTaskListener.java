/*
 * Turns a completed download into the broadcast that DownloadReceiver handles; setPackage limits
 * delivery to this app's own package, and the download id is not passed on.
 */
package com.gartetor.opds;

import android.content.Intent;

import com.elnoren.download.DownloadListener;

/**
 * Tells the program when a catalogue book has downloaded.
 */
class DownloadTaskListener extends DownloadListener {
	final OpdsSiteActivity activity;

	DownloadTaskListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(String id) {
		activity.sendBroadcast(new Intent("com.superlib.opds.downloaded").setPackage(activity.getPackageName()));
	}
}
