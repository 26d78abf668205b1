/*
 * Fetches a book into one temp file, continuing after the bytes already there when the server
 * answers with a partial response and starting over otherwise. The plain record is reopened or
 * created first, and is marked complete once the file reaches the total length.
 */
package com.elnoren.download.dao;

import com.elnoren.other.document.Book;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Downloads the book as one file: a resumed download asks for the bytes after those already in
 * dl.temp. Its record is a plain one.
 */
class PdzDownloadTask extends DownloadTask {

	PdzDownloadTask(BookDownloadManager manager, Book book, URI url, NameValuePair[] headers, BookEventAdapter events) {
		super(manager, book, url, headers, events);
	}

	@Override
	com.elnoren.download.book.task.DownloadTask openRecord(File saveDir, String id) throws IOException {
		com.elnoren.download.book.task.DownloadTask record = com.elnoren.download.book.task.DownloadTask.open(saveDir, id, true);
		// A record that cannot be opened is created afresh with the book's protocol and this
		// task's URL.
		return record != null ? record : com.elnoren.download.book.task.DownloadTask.create(saveDir, id, 2L,
				book.bookProtocol, url.toString(), null);
	}

	@Override
	void download(com.elnoren.download.book.task.DownloadTask record, File temp, String id) throws IOException {
		long from = temp.length();
		HttpResponse response = get(from, -1);
		// Only 206 (Partial Content) means the offset was honoured; any other status is taken as
		// the whole file from byte 0. For example, with 1000 bytes on disk, a 206 keeps them and
		// writes after them, while a 200 truncates the file to 0 and rewrites it.
		if (response.getStatusLine().getStatusCode() != 206) {
			from = 0;
		}
		long total = totalLength(response, from);
		RandomAccessFile out = new RandomAccessFile(temp, "rw");
		try {
			out.setLength(from);
			copy(response, out, from, from, total, id);
			if (out.length() == total) {
				record.setCompleted(1);
			}
		} finally {
			out.close();
		}
	}
}
