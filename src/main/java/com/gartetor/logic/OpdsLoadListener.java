package com.gartetor.logic;

import com.elnoren.util.OpdsEntry;

import java.util.Map;

/**
 * Told on the main thread how an OpdsLoadTask reads a feed.
 */
public interface OpdsLoadListener {
	/** An entry of the feed, held under "data". */
	void onEntryLoaded(Map<String, OpdsEntry> item);

	/** The feed is read (OpdsLoadTask.RESULT_OK), failed, or asks for an account; url is the feed. */
	void onLoadFinished(int result, String url);
}
