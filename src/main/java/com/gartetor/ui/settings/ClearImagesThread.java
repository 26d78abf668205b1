package com.gartetor.ui.settings;

import com.gartetor.data.CacheManager;

import java.io.File;

/**
 * Deletes the cached images, then tells the new size of the cache.
 */
class ClearImagesThread extends Thread {
	final ClearCacheService service;

	ClearImagesThread(ClearCacheService service) {
		this.service = service;
	}

	@Override
	public void run() {
		File[] images = service.imagesDir.listFiles();
		if (images != null) {
			for (File file : images) {
				CacheManager.delete(file);
			}
		}
		service.handler.obtainMessage(CacheCleanHandler.SIZE, CleanCacheThread.cacheSize(service)).sendToTarget();
	}
}
