/*
 * start runs download() on a new thread, which walks the shared list by index and skips
 * collections whose downloaded count equals a total above 0. For every other collection it loads
 * page 1 of the channel and stores each article through NewsDetailLoadTask into that collection's
 * RssChannelItemDao. Progress lives in each collection's downloaded and total counters, read by
 * getProgress and posted to the listener on the main thread. The volatile flags are written by the
 * download thread and read by callers.
 */
package com.gartetor.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartetor.ApiConfig;
import com.gartetor.dao.RssChannelItemDao;
import com.gartetor.document.DownloadConfig;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.util.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the first page of articles of each queued collection into its offline store. It
 * starts by itself only when the account chose automatic download, else when the user asks
 * (setManual). A page that cannot be had pauses it; start resumes with the collections not done.
 */
public class RssDownloader {
	private final Context context;
	private final List<RssDownloadCollectionsInfo> collections;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RssDownloadListener listener;
	private DownloadConfig config;
	private volatile boolean running;
	private volatile boolean paused;
	private volatile boolean finished;
	private volatile boolean stopped;
	private boolean manual;
	/**
	 * Written by the download thread and read by post and getCurrentIndex.
	 */
	private int currentIndex;

	RssDownloader(Context context, List<RssDownloadCollectionsInfo> collections) {
		this.context = context;
		this.collections = collections;
	}

	void setListener(RssDownloadListener listener) {
		this.listener = listener;
	}

	void setConfig(DownloadConfig config) {
		this.config = config;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** 100 for each collection done, and the part done of the others. */
	public int getProgress() {
		int progress = 0;
		synchronized (collections) {
			for (RssDownloadCollectionsInfo c : collections) {
				// Example: one collection done at 10/10, one at 5/20 and one not started (total 0)
				// give 100 + 25 + 0 = 125.
				progress += c.getTotal() == 0 ? 0 : c.getDownloaded() * 100 / c.getTotal();
			}
		}
		return progress;
	}

	public void reset() {
		// The counters are left as they are; prepare() clears them.
		currentIndex = 0;
		paused = false;
		finished = false;
	}

	/** Marks every queued collection as not yet downloaded. */
	public void prepare() {
		synchronized (collections) {
			for (RssDownloadCollectionsInfo c : collections) {
				c.setDownloaded(0);
				c.setTotal(0);
			}
		}
	}

	void stop() {
		// Only a flag: the thread sees it between articles and between collections.
		stopped = true;
	}

	/**
	 * Synchronized so two callers can't both pass the running check and start two threads.
	 */
	public synchronized void start() {
		// Manual mode skips the config check; otherwise autoDownload must be 1.
		if (running || (!manual && (config == null || config.getAutoDownload() != 1))) {
			return;
		}
		running = true;
		paused = false;
		stopped = false;
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		for (int i = 0; !stopped; i++) {
			RssDownloadCollectionsInfo collection;
			synchronized (collections) {
				if (i >= collections.size()) {
					break;
				}
				collection = collections.get(i);
			}
			// A total of 0 (not started, or an empty page) is tried again.
			if (collection.getTotal() > 0 && collection.getDownloaded() == collection.getTotal()) {
				continue;
			}
			currentIndex = i;
			if (!downloadCollection(collection, i)) {
				// A failure leaves finished false and posts no onFinished.
				paused = true;
				running = false;
				return;
			}
			synchronized (collections) {
				int at = collections.indexOf(collection);
				// The list may have changed during the download. If this collection was removed, i
				// - 1 makes the next pass read the same index, which now holds the next one.
				i = at >= 0 ? at : i - 1;
			}
		}
		running = false;
		// After stop() the run does not count as finished, but onFinished is still posted.
		finished = !stopped;
		post(false, null);
	}

	private boolean downloadCollection(RssDownloadCollectionsInfo collection, int position) {
		// The default cacheable true stores every loaded article, and articles already stored are
		// read back without a request.
		NewsDetailLoadTask loader = new NewsDetailLoadTask(context);
		loader.setChannelItemDao(RssChannelItemDao.getInstance(context, collection.getId()));
		try {
			JSONArray list = new JSONObject(HttpUtils.get(String.format(ApiConfig.RSS_CHANNEL_URL,
					collection.getId(), 1))).getJSONArray("list");
			// Reset before loading, so a collection stopped partway starts over from its first
			// article.
			collection.setDownloaded(0);
			collection.setTotal(list.length());
			for (int i = 0; i < list.length() && !stopped; i++) {
				RssChannelItemInfo item = ChannelContentLoader.parseItem(list.getJSONObject(i), new RssChannelItemInfo());
				// Called directly on this thread rather than through execute; null means the
				// article came neither from the store nor from the server.
				if (loader.runInBackground(new Object[] { item }) == null) {
					return false;
				}
				collection.setDownloaded(i + 1);
				post(true, item);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void post(final boolean item, final Object result) {
		// Taken on the download thread at posting time, so the listener sees the values of that
		// moment.
		final int total = collections.size();
		final int position = currentIndex;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (item) {
					listener.onItemChanged(result, total, position);
				} else {
					listener.onFinished(result, total, position);
				}
			}
		});
	}
}
