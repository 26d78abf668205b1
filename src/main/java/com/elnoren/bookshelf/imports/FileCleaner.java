package com.elnoren.bookshelf.imports;

import java.io.File;

/**
 * Deletes what a folder holds, the folder itself staying.
 */
public class FileCleaner {

	public void clean(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clean(file);
			}
			file.delete();
		}
	}
}
