package com.elnoren.video.download;

/**
 * Told on the main thread how a video's download goes.
 */
public interface DownloadProgressListener {
	/** progress bytes of length have arrived. */
	void onProgress(String videoId, int progress, int length);

	/** The download is now in status (0 finished, 1 downloading, 2 paused, 3 waiting). */
	void onStatusChanged(String videoId, int status);
}
