package com.elnoren.download;

/**
 * Hears what happens to a download or upload, named by its id; every event does nothing unless
 * overridden.
 */
public abstract class DownloadListener {
	public void onWaiting(String id) {
	}

	public void onStart(String id) {
	}

	/** done of total bytes, at speed bytes per second (0 when not measured). */
	public void onProgress(String id, long done, long total, long speed) {
	}

	public void onCompleted(String id) {
	}

	public void onError(String id, Throwable error) {
	}

	public void onCancel(String id) {
	}
}
