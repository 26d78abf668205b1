/*
 * A process-wide map from ssid to running path request that many threads can use at once.
 */
package com.elnoren.download.book;

import com.elnoren.bookshelf.PathRequestTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The path requests running for the shelf's books, by ssid.
 */
public class BookDownloadHelper {
	private static final Map<String, PathRequestTask> requests = new ConcurrentHashMap<String, PathRequestTask>();

	/**
	 * Registering again for the same ssid replaces the earlier request, and a null ssid or request
	 * throws a NullPointerException.
	 */
	public static void register(String ssid, PathRequestTask request) {
		requests.put(ssid, request);
	}

	/**
	 * Returns the removed request, or null when none was registered.
	 */
	public static PathRequestTask unregister(String ssid) {
		return requests.remove(ssid);
	}
}
