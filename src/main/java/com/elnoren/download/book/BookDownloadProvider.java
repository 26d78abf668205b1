package com.elnoren.download.book;

import com.elnoren.bookshelf.BookShelfCallback;
import com.elnoren.bookshelf.BookView;
import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.DownloadListener;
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
	public void downloadBook(Book book, ShelfDao shelfDao, final BookView view, File dir, NameValuePair[] headers,
			int mode) {
		if (!isBound()) {
			bind(view.getContext());
		}
		download(book, new DownloadListener() {
			@Override
			public void onProgress(String id, final long done, final long total, long speed) {
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setProgress(done, total);
					}
				});
			}

			@Override
			public void onCompleted(String id) {
				finished(view, 1);
			}

			@Override
			public void onError(String id, Throwable error) {
				finished(view, 0);
			}
		}, headers, mode);
	}

	private void finished(final BookView view, final int completed) {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (view.getBook().completed != 2) {
					view.getBook().completed = completed;
				}
				view.refresh();
			}
		});
	}
}
