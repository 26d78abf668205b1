/*
 * Delivers the cache threads' messages to the listener the service holds at that moment, one
 * listener method per message code, on the main looper.
 */
package com.gartetor.ui.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the cache threads' news to the service's listener on the main thread.
 */
class CacheCleanHandler extends Handler {
	static final int SIZE = 1;
	static final int STARTED = 2;
	static final int PROGRESS = 3;
	static final int ENDED = 4;
	static final int CLEARED = 5;

	final ClearCacheService service;

	CacheCleanHandler(ClearCacheService service) {
		// The handler is bound to the main looper whatever thread builds it, so the listener's
		// methods run on the UI thread.
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		CacheStatusListener listener = service.cleanCallback;
		// With no listener attached, messages are dropped rather than queued.
		if (listener == null) {
			return;
		}
		switch (msg.what) {
		case SIZE:
			// SIZE carries the byte total as a Long in obj; PROGRESS carries a percent in arg1.
			listener.onCacheSizeChanged((Long) msg.obj);
			break;
		case STARTED:
			listener.onClearStarted();
			break;
		case PROGRESS:
			listener.onClearProgress(msg.arg1);
			break;
		case ENDED:
			listener.onClearEnded();
			break;
		case CLEARED:
			listener.onCacheCleared();
			break;
		}
	}
}
