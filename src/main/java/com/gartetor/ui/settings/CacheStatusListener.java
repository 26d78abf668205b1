package com.gartetor.ui.settings;

/**
 * Told on the main thread how big the cache is and how clearing it goes.
 */
interface CacheStatusListener {
	void onCacheSizeChanged(long size);

	void onClearStarted();

	void onClearProgress(int progress);

	void onClearEnded();

	void onCacheCleared();
}
