package com.gartetor.logic;

/**
 * Told on the main thread as the offline download goes: after each article of the collection at
 * position (of total), and once all are done.
 */
public interface RssDownloadListener {
	void onItemChanged(Object item, int total, int position);

	void onFinished(Object result, int total, int position);
}
