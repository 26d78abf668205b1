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

	/**
	 * The folder of that name under the root folder (not created here).
	 */
	public File getDirectory(String name) {
		return new File(rootDir, name);
	}
}
