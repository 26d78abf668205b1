/*
 * A service holding a process-wide map from URL-derived keys to raw image bytes. requestCover
 * answers from that map or starts a CoverLoadThread to fill it. Every getCachedBitmap call decodes
 * a fresh Bitmap from the stored bytes. Reads, writes and clears of the map all lock on the map
 * itself, and onCreate must run before any of them because the map is created there.
 */
package com.gartetor.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Message;

import com.elnoren.util.CacheKeyUtil;

import java.util.HashMap;
import java.util.Map;

public class CoverService extends Service {
	
	public static final String SERVICE_NAME = "com.gartetor.main.CoverService";

	public static Context context;
	
	public static Map<String, byte[]> bitmapCache;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		bitmapCache = new HashMap<String, byte[]>();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void requestCover(String url, Message msg) {
		if (url == null || "".equals(url)) {
			return;
		}
		// On a cache hit the caller is signalled at once and no thread is started.
		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap != null) {
			if (msg != null) {
				msg.sendToTarget();
			}
			return;
		}
		
		new CoverLoadThread(this, url, msg).start();
	}
	
	public Bitmap getCachedBitmap(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}
		Bitmap bitmap = null;
		String key = CacheKeyUtil.BuildKey(url);
		synchronized (bitmapCache) {
			byte[] data = bitmapCache.get(key);
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bitmap;
	}
	
	@Override
	public void onDestroy() {
		synchronized (bitmapCache) {
			bitmapCache.clear();
		}
		context = null;
		super.onDestroy();
	}
	
	
}
