package com.elnoren.download.dao;

import com.elnoren.other.document.Book;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Downloads the book block by block (ranges of BLOCK_SIZE bytes); its record keeps how much of
 * each block is done, so a resumed download fetches only what is missing.
 */
class PageDownloadTask extends DownloadTask {
	static final int BLOCK_SIZE = 256 * 1024;

	PageDownloadTask(BookDownloadManager manager, Book book, URI url, NameValuePair[] headers, BookEventAdapter events) {
		super(manager, book, url, headers, events);
	}

	@Override
	com.elnoren.download.book.task.DownloadTask openRecord(File saveDir, String id) throws IOException {
		com.elnoren.download.book.task.DownloadTask record = com.elnoren.download.book.task.DownloadTask.open(saveDir, id, true);
		if (record != null && record.getBlockCount() > 0) {
			return record;
		}
		if (record != null) {
			record.close(true);
		}
		HttpResponse first = get(0, 0);
		long total = totalLength(first, 0);
		first.getEntity().getContent().close();
		int[] sizes = new int[(int) ((total + BLOCK_SIZE - 1) / BLOCK_SIZE)];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = (int) Math.min(BLOCK_SIZE, total - (long) i * BLOCK_SIZE);
		}
		return com.elnoren.download.book.task.DownloadTask.create(saveDir, id, 0L, book.bookProtocol,
				url.toString(), sizes);
	}

	@Override
	void download(com.elnoren.download.book.task.DownloadTask record, File temp, String id) throws IOException {
		int count = record.getBlockCount();
		long total = 0;
		long done = 0;
		for (int i = 0; i < count; i++) {
			total += record.getBlockSize(i);
			done += record.getBlockDone(i);
		}
		RandomAccessFile out = new RandomAccessFile(temp, "rw");
		try {
			out.setLength(total);
			long start = 0;
			for (int i = 0; i < count; i++) {
				int size = record.getBlockSize(i);
				int blockDone = record.getBlockDone(i);
				if (blockDone < size) {
					HttpResponse response = get(start + blockDone, start + size - 1);
					if (response.getStatusLine().getStatusCode() != 206) {
						response.getEntity().getContent().close();
						throw new IOException("no range served for block " + i);
					}
					long n = copy(response, out, start + blockDone, done, total, id);
					done += n;
					record.setBlockDone(i, (int) (blockDone + n));
					if (blockDone + n < size) {
						throw new IOException("block " + i + " cut short");
					}
				}
				start += size;
			}
		} finally {
			out.close();
		}
	}
}
