package com.elnoren.video.download;

import android.os.Binder;

import com.elnoren.video.storage.VideoEntity;

/**
 * What FileDownloadService offers to the screens bound to it.
 */
public class DownloadServiceBinder extends Binder {
	private final FileDownloadService service;

	DownloadServiceBinder(FileDownloadService service) {
		this.service = service;
	}

	/** Downloads the video now, or queues it (status 3) while another one is downloading. */
	public void startDownload(VideoEntity video, DownloadProgressListener listener) {
		service.start(video, listener);
	}

	public void pauseDownload(VideoEntity video) {
		service.pause(video);
	}

	/** Stops the video's download and deletes what arrived of it. */
	public void removeDownload(VideoEntity video) {
		service.remove(video);
	}

	public void removeListener(String videoId, DownloadProgressListener listener) {
		service.removeListener(videoId, listener);
	}
}
