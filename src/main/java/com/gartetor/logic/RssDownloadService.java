package com.gartetor.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the offline download of the RSS collections the user chose (CoreConfig.rssServiceClassName).
 */
public class RssDownloadService extends Service {
	private RssDownloadBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new RssDownloadBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		binder.getDownloader().stop();
		super.onDestroy();
	}
}
