package com.elnoren.download.dao;

import com.elnoren.download.DownloadListener;
import com.elnoren.other.document.Book;

/**
 * A book's download events: the end of the download takes the book off the service's list and
 * tells the user, then the listeners hear it.
 */
class BookEventAdapter extends DownloadEventAdapter {
	final BookDownloadManager manager;
	Book book;

	BookEventAdapter(BookDownloadManager manager) {
		this.manager = manager;
	}

	void setListener(DownloadListener listener) {
		addListener(listener);
	}

	@Override
	public void onCompleted(String id) {
		manager.removeTask(book);
		manager.sendFinishedNotification(book, false);
		super.onCompleted(id);
	}

	@Override
	public void onError(String id, Throwable error) {
		manager.removeTask(book);
		manager.sendFinishedNotification(book, true);
		super.onError(id, error);
	}

	@Override
	public void onCancel(String id) {
		manager.removeTask(book);
		super.onCancel(id);
	}
}
