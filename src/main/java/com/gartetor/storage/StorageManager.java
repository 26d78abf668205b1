package com.gartetor.storage;

import java.io.File;

/**
 * The root folder of the application's files.
 */
public class StorageManager {
	private static final StorageManager instance = new StorageManager();

	private File rootDir;

	public static StorageManager getInstance() {
		return instance;
	}

	public void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}
}
