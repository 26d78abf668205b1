package com.elnoren.bookshelf.util;

import android.os.Environment;

import java.io.File;

/**
 * The storage roots a shelf's book folder may be on.
 */
public class ShelfDirs {

	public static File getPrimaryStorage() {
		return Environment.getExternalStorageDirectory();
	}

	/** The removable storage (SECONDARY_STORAGE), else the primary one. */
	public static File getSecondaryStorage() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		return secondary == null ? getPrimaryStorage() : new File(secondary.split(":")[0]);
	}
}
