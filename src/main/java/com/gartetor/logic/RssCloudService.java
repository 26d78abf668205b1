package com.gartetor.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the user's RSS subscriptions in step with the server; screens reach it through its
 * CloudServiceBinder.
 */
public class RssCloudService extends Service {
	public static final String SERVICE_NAME = RssCloudService.class.getName();

	private CloudServiceBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new CloudServiceBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
