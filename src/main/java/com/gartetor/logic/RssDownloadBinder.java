/*
 * The queue is one list shared with RssDownloader, which gets the same list object in the
 * constructor. Every change here locks that list, which the download thread also locks before
 * indexing it. refresh rebuilds the queue from the collections store. addCollection queues a
 * collection and then asks the downloader to start. getCollections returns the live list, not a
 * copy.
 */
package com.gartetor.logic;

import android.content.Context;
import android.os.Binder;

import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.document.DownloadConfig;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.school.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline download queue: the collections marked for download, and the downloader that
 * works through them.
 */
public class RssDownloadBinder extends Binder {
	private final Context context;
	private final List<RssDownloadCollectionsInfo> collections = new ArrayList<RssDownloadCollectionsInfo>();
	private final RssDownloader downloader;

	RssDownloadBinder(Context context) {
		this.context = context.getApplicationContext();
		downloader = new RssDownloader(this.context, collections);
	}

	/** Fills the queue from the store, unless a download is running. */
	public void refresh() {
		// Skipped during a download, so the list the download thread walks by index isn't rebuilt
		// under it.
		if (downloader.isRunning()) {
			return;
		}
		synchronized (collections) {
			collections.clear();
			for (RssCollectionsInfo info : RssCollectionsDao.getInstance(context).getCollections(
					LoginPrefs.getUserId(context), LoginPrefs.getAccount(context))) {
				// Download state 1 marks a collection chosen for offline reading.
				if (info.getDownloadState() == 1) {
					collections.add(new RssDownloadCollectionsInfo(info));
				}
			}
		}
	}

	public List<RssDownloadCollectionsInfo> getCollections() {
		return collections;
	}

	public RssDownloader getDownloader() {
		return downloader;
	}

	public void setConfig(DownloadConfig config) {
		downloader.setConfig(config);
	}

	public void setListener(RssDownloadListener listener) {
		downloader.setListener(listener);
	}

	/** Queues the collection; with automatic download on, an idle downloader starts on it. */
	public void addCollection(RssDownloadCollectionsInfo collection) {
		synchronized (collections) {
			// The lock is re-entrant, so this nested call is fine. A collection already queued
			// under the same id is replaced and moves to the end.
			removeCollection(collection);
			collections.add(collection);
		}
		// Outside the lock; start itself decides whether to run.
		downloader.start();
	}

	public void removeCollection(RssDownloadCollectionsInfo collection) {
		synchronized (collections) {
			// Goes backwards so a removal doesn't shift entries not yet checked, and every entry
			// with that id is removed.
			for (int i = collections.size() - 1; i >= 0; i--) {
				if (collections.get(i).getId().equals(collection.getId())) {
					collections.remove(i);
				}
			}
		}
	}

	public void clearCollections() {
		synchronized (collections) {
			collections.clear();
		}
	}
}
