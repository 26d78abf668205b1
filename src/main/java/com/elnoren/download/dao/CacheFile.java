package com.elnoren.download.dao;

import com.elnoren.download.book.task.DownloadTask;

import java.io.File;
import java.io.IOException;

/**
 * A download's record (dl.index) in the folder of its book, read through the record classes.
 */
public class CacheFile implements IndexInfo {
	private final DownloadTask record;

	private CacheFile(DownloadTask record) {
		this.record = record;
	}

	/** Null when the book has no readable record. */
	public static CacheFile open(File dir, int id, boolean keep) {
		DownloadTask record = DownloadTask.open(dir, String.valueOf(id), keep);
		return record == null ? null : new CacheFile(record);
	}

	/** Closes the record, deleting it when asked. */
	public void finish(boolean delete) throws IOException {
		record.close(delete);
	}

	@Override
	public String getTitle() {
		return record.getTitle();
	}
}
