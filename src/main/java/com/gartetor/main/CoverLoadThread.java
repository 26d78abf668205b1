/*
 * Downloads one cover image's bytes on its own thread and stores them in CoverService's shared
 * map, under the key CacheKeyUtil builds from the URL. It then sends the caller's message, so the
 * caller can read the cover through getCachedBitmap. A failed download sends no message, and an
 * OutOfMemoryError also empties the whole map.
 */
package com.gartetor.main;

import android.os.Message;

import com.elnoren.util.CacheKeyUtil;
import com.gartetor.util.HttpUtils;

class CoverLoadThread extends Thread {

	final CoverService service;
	final String url;
	final Message message;

	CoverLoadThread(CoverService service, String url, Message message) {
		this.service = service;
		this.url = url;
		this.message = message;
	}

	@Override
	public void run() {
		byte[] data = null;
		try {
			data = HttpUtils.fetchBytes(url);
		} catch (Throwable e) {
			if (e instanceof OutOfMemoryError) {
				synchronized (CoverService.bitmapCache) {
					CoverService.bitmapCache.clear();
				}
				System.gc();
			}
			e.printStackTrace();
		}

		if (data != null) {
			String cacheKey = CacheKeyUtil.BuildKey(url);
			synchronized (CoverService.bitmapCache) {
				CoverService.bitmapCache.put(cacheKey, data);
			}
			if (message != null) {
				message.sendToTarget();
			}
		}
	}
}
