package com.elnoren.download.record;

import java.util.HashMap;
import java.util.Map;

/**
 * What was asked to download, by the book's ssid: its title, link, cover and type, kept while the
 * program runs.
 */
public class DownloadRecords {
	private static final DownloadRecords instance = new DownloadRecords();

	private final Map<Integer, String[]> records = new HashMap<Integer, String[]>();

	public static DownloadRecords getInstance() {
		return instance;
	}

	/** The record (title, url, cover, type) of the book, or null. */
	public synchronized String[] getRecord(int ssid) {
		return records.get(ssid);
	}

	public synchronized void addRecord(int ssid, String title, String url, String cover, String bookType) {
		records.put(ssid, new String[] { title, url, cover, bookType });
	}
}
