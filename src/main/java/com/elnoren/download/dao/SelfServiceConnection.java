package com.elnoren.download.dao;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The download service's binding to itself, which keeps it alive while books download.
 */
class SelfServiceConnection implements ServiceConnection {
	final BookDownloadManager manager;

	SelfServiceConnection(BookDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.bound = false;
	}
}
