package com.elnoren.download.dao;

import com.elnoren.other.document.Book;
import com.elnoren.util.BookFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;

/**
 * One book's download, run by the download service once started. The book stands on the shelf
 * while it downloads; the file is fetched into dl.temp in the book's folder, its progress kept
 * in dl.index, and it becomes the book's file when complete.
 */
public abstract class DownloadTask implements Runnable {
	final BookDownloadManager manager;
	final Book book;
	final URI url;
	final NameValuePair[] headers;
	final BookEventAdapter events;
	private volatile boolean cancelled;
	private volatile HttpGet request;

	DownloadTask(BookDownloadManager manager, Book book, URI url, NameValuePair[] headers, BookEventAdapter events) {
		this.manager = manager;
		this.book = book;
		this.url = url;
		this.headers = headers;
		this.events = events;
		events.book = book;
	}

	public void start() {
		manager.executor.execute(this);
	}

	/** Stops the download; its record and what was fetched stay for a later resume. */
	public void cancel() {
		cancelled = true;
		HttpGet r = request;
		if (r != null) {
			r.abort();
		}
	}

	@Override
	public void run() {
		String id = book.shelfSsid();
		File dir = new File(manager.homeFolder, id);
		com.elnoren.download.book.task.DownloadTask record = null;
		try {
			manager.bookDao.addToShelf(book);
			dir.mkdirs();
			events.onStart(id);
			record = openRecord(manager.homeFolder, id);
			record.start();
			File temp = new File(dir, "dl.temp");
			download(record, temp, id);
			File file = new File(dir, BookFileUtil.fileName(id, book.bookType));
			if (cancelled || !temp.renameTo(file)) {
				throw new IOException("download of " + id + " not complete");
			}
			record.stop(true);
			record = null;
			manager.bookDao.setCompleted(book, file);
			events.onCompleted(id);
		} catch (Exception e) {
			if (record != null) {
				record.stop(false);
			}
			if (cancelled) {
				events.onCancel(id);
			} else {
				events.onError(id, e);
			}
		}
	}

	/** The book's record, opened or made new. */
	abstract com.elnoren.download.book.task.DownloadTask openRecord(File saveDir, String id) throws IOException;

	/** Fetches the book into temp, keeping the record up to date. */
	abstract void download(com.elnoren.download.book.task.DownloadTask record, File temp, String id)
			throws IOException;

	/** GETs the bytes from..to of the book (to < 0: to its end) through the HTTP service. */
	HttpResponse get(long from, long to) throws IOException {
		HttpGet get = new HttpGet(url);
		if (headers != null) {
			for (NameValuePair header : headers) {
				get.addHeader(header.getName(), header.getValue());
			}
		}
		if (from > 0 || to >= 0) {
			get.addHeader("Range", "bytes=" + from + "-" + (to >= 0 ? String.valueOf(to) : ""));
		}
		request = get;
		if (cancelled) {
			throw new IOException("cancelled");
		}
		try {
			HttpResponse response = manager.checksClient().execute(get).get();
			int status = response.getStatusLine().getStatusCode();
			if (status != 200 && status != 206) {
				if (response.getEntity() != null) {
					response.getEntity().getContent().close();
				}
				throw new IOException("HTTP " + status + " for " + url);
			}
			return response;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The whole length of the book, from a response's Content-Range or Content-Length. */
	static long totalLength(HttpResponse response, long from) {
		Header range = response.getFirstHeader("Content-Range");
		if (range != null) {
			return Long.parseLong(range.getValue().substring(range.getValue().indexOf('/') + 1).trim());
		}
		return from + response.getEntity().getContentLength();
	}

	/** Writes the response's body into the file from offset; returns the bytes written. */
	long copy(HttpResponse response, RandomAccessFile out, long offset, long done, long total, String id)
			throws IOException {
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();
		long written = 0;
		try {
			out.seek(offset);
			byte[] buf = new byte[8192];
			int n;
			while (!cancelled && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				written += n;
				events.onProgress(id, done + written, total, 0L);
			}
		} finally {
			in.close();
		}
		return written;
	}
}
