package com.gartetor.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the web pages' proxy uploads for the screens bound to it (see UploadBinder); they stop
 * when the service goes.
 */
public class UploadService extends Service {
	private final UploadBinder binder = new UploadBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		binder.cancelAll();
		super.onDestroy();
	}
}
