/*
 * A concrete HTTP service that logs its create, bind and destroy lifecycle steps and leaves all
 * real work to AbstractHttpAsyncService.
 */
package com.gartetor;

import android.content.Intent;
import android.os.IBinder;

import com.elnoren.core.util.Logger;
import com.elnoren.http.module.AbstractHttpAsyncService;

public  class HttpAsyncService extends AbstractHttpAsyncService {

	/**
	 * Holds the fully qualified class name, which is used only in the onCreate log line.
	 */
	private String className = HttpAsyncService.class.getName();

	@Override
	public void onCreate() {
		Logger.log("HttpAsyncService", "onCreate " + className);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.log("HttpAsyncService", "onBind");
		return super.onBind(intent);
	}

	@Override
	public void onDestroy() {
		Logger.log("HttpAsyncService", "onDestroy");
		super.onDestroy();
	}

}
