package com.elnoren.download.dao;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the download service: daemons, named after it.
 */
class DownloadThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger();
	final BookDownloadManager manager;

	DownloadThreadFactory(BookDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, BookDownloadManager.TAG + "-" + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
