package com.elnoren.download.book;

import com.elnoren.bookshelf.BookShelfCallback;
import com.elnoren.bookshelf.BookView;
import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.dao.BookDownloadManager;
import com.elnoren.download.dao.DownloadTask;

import java.io.File;

import org.apache.http.NameValuePair;

/**
 * The shelf's downloader: resumes and cancels the downloads of the books on screen, their views
 * showing the progress.
 */
public class BookDownloadProvider extends BookDownloader {
	private BookShelfCallback callback;

	public void setCallback(BookShelfCallback callback) {
		this.callback = callback;
	}

	public void release() {
		unbind();
		callback = null;
	}

	public void cancel(String ssid) {
		DownloadTask task = BookDownloadManager.getDownloadHandler(toDownload(ssid));
		if (task != null) {
			task.cancel();
		}
	}

	/** Fetches the book (into dir, the service's folder) in the given mode, shown on its view. */
	public void downloadBook(Book book, ShelfDao shelfDao, BookView view, File dir, NameValuePair[] headers,
			int mode) {
		if (!isBound()) {
			bind(view.getContext());
		}
		download(book, view.follower, headers, mode);
	}
}
