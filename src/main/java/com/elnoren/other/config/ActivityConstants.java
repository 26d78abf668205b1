package com.elnoren.other.config;

import com.elnoren.util.AppConfig;
import com.elnoren.util.CoreConfig;

import java.io.File;

/**
 * Names the download service reaches screens and itself by.
 */
public class ActivityConstants {
	/** The screen that shows the downloads: the shelf. */
	public static String DOWNLOAD_ACTIVITY_CLASS = CoreConfig.bookshelfClassName;
	/** The action the download service binds itself with (declared on it in the manifest). */
	public static String DOWNLOAD_SERVICE_ACTION = "com.superlib.BOOK_DOWNLOAD";
	/** Where the downloads keep their records (dl.index). */
	public static File CACHE_DIR = AppConfig.homeFolder;
}
