package com.elnoren.download.dao;

import android.os.Binder;

/**
 * Hands the download service to the clients bound to it.
 */
public class DownloadBinder extends Binder {
	final BookDownloadManager manager;

	DownloadBinder(BookDownloadManager manager) {
		this.manager = manager;
	}

	public BookDownloadManager getService() {
		return manager;
	}
}
