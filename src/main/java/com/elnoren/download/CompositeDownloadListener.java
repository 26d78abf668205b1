/*
 * Passes every download event on to any number of listeners, so a single listener slot can feed
 * several observers.
 */
package com.elnoren.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every event on to the listeners it holds, in the order they were added.
 */
public class CompositeDownloadListener extends DownloadListener {
	/**
	 * A copy-on-write list lets listeners be added or removed during a callback; each loop goes
	 * over the list as it stood when the loop began.
	 */
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	/** A null listener is not added. */
	public void addListener(DownloadListener listener) {
		// contains() compares with equals, so adding the same listener twice keeps one copy.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	@Override
	public void onWaiting(String id) {
		// If a listener throws, the loop stops and the listeners after it miss the event; the same
		// holds for every event below.
		for (DownloadListener l : listeners) l.onWaiting(id);
	}

	@Override
	public void onStart(String id) {
		for (DownloadListener l : listeners) l.onStart(id);
	}

	@Override
	public void onProgress(String id, long done, long total, long speed) {
		for (DownloadListener l : listeners) l.onProgress(id, done, total, speed);
	}

	@Override
	public void onCompleted(String id) {
		for (DownloadListener l : listeners) l.onCompleted(id);
	}

	@Override
	public void onError(String id, Throwable error) {
		for (DownloadListener l : listeners) l.onError(id, error);
	}

	@Override
	public void onCancel(String id) {
		for (DownloadListener l : listeners) l.onCancel(id);
	}
}
