package com.gartetor.data;

import android.content.Context;

import com.gartetor.util.AppUtil;

import java.io.File;

/**
 * The program's cache folder (pages and images that the web views keep).
 */
public class CacheManager implements DataCache {
	private static CacheManager instance;
	private final File dir;

	private CacheManager(Context context) {
		dir = context.getCacheDir();
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public long getSize() {
		return size(dir);
	}

	@Override
	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
	}

	/** The size of the files in the folder and its folders. */
	public static long size(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += size(f);
			}
		}
		return size;
	}

	public static void delete(File file) {
		AppUtil.deleteFile(file.getPath());
	}
}
