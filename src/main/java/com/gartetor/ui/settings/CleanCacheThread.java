/*
 * Works out and deletes the cache on a background thread and talks to the listener only through
 * the handler. A run reports STARTED, then a PROGRESS percent after each file, then ENDED and
 * CLEARED, and finally a fresh SIZE. cachedFiles decides what goes, so cacheSize and run work on
 * the same set of files.
 */
package com.gartetor.ui.settings;

import com.gartetor.data.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Clears the cache: the cached images, the downloads of books that are not on the shelf, and the
 * program's cache folder, telling the progress as it goes.
 */
class CleanCacheThread extends Thread {
	final ClearCacheService service;
	final CacheCleanHandler handler;

	CleanCacheThread(ClearCacheService service, CacheCleanHandler handler) {
		this.service = service;
		this.handler = handler;
	}

	/** The files that a clean deletes. */
	static List<File> cachedFiles(ClearCacheService service) {
		List<File> files = new ArrayList<File>();
		File[] images = service.imagesDir.listFiles();
		if (images != null) {
			for (File file : images) {
				files.add(file);
			}
		}
		File[] downloads = service.downloadDir.listFiles();
		if (downloads != null) {
			for (File file : downloads) {
				// A download is kept while the shelf still has an entry with that file name.
				if (!service.shelfDao.isExist(file.getName())) {
					files.add(file);
				}
			}
		}
		return files;
	}

	static long cacheSize(ClearCacheService service) {
		// The size is the cache manager's own total plus every file a clean would delete.
		long size = service.cacheManager.getSize();
		for (File file : cachedFiles(service)) {
			size += CacheManager.size(file);
		}
		return size;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(CacheCleanHandler.STARTED);
		List<File> files = cachedFiles(service);
		for (int i = 0; i < files.size(); i++) {
			CacheManager.delete(files.get(i));
			// The percent uses integer division: three files report 33, 66 and 100. An empty list
			// skips the loop, so no division by zero happens.
			handler.obtainMessage(CacheCleanHandler.PROGRESS, (i + 1) * 100 / files.size(), 0).sendToTarget();
		}
		service.cacheManager.clear();
		if (service.dataCache != null) {
			service.dataCache.clear();
		}
		handler.sendEmptyMessage(CacheCleanHandler.ENDED);
		handler.sendEmptyMessage(CacheCleanHandler.CLEARED);
		// The size is measured after deleting, so the listener sees what remains, such as the
		// downloads of shelved books.
		handler.obtainMessage(CacheCleanHandler.SIZE, cacheSize(service)).sendToTarget();
	}
}
