package com.gartetor.ui.settings;

import android.os.Binder;

/**
 * The settings screen's handle on ClearCacheService.
 */
class CacheBinder extends Binder {
	final ClearCacheService service;

	CacheBinder(ClearCacheService service) {
		this.service = service;
	}

	void setListener(CacheStatusListener listener) {
		service.cleanCallback = listener;
	}

	/** Measures the cache off the main thread; the listener hears the size. */
	void refreshCacheSize() {
		new Thread() {
			@Override
			public void run() {
				service.handler.obtainMessage(CacheCleanHandler.SIZE, CleanCacheThread.cacheSize(service)).sendToTarget();
			}
		}.start();
	}

	void clearCache() {
		service.startCleanTask();
	}
}
