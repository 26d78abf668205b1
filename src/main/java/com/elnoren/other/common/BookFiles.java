package com.elnoren.other.common;

import com.elnoren.util.AppConfig;
import com.elnoren.util.BookFileUtil;

import java.io.File;

/**
 * The files of a downloaded book, in its folder on the shelf (homeFolder/ssid).
 */
public class BookFiles {

	/** The book's text (txt) file. */
	public static File getBookFile(int ssid) {
		return getDownloadFile(ssid, 2);
	}

	/** The file the download wrote for a book of that type (its index in Book.exts). */
	public static File getDownloadFile(int ssid, int bookType) {
		return new File(new File(AppConfig.homeFolder, String.valueOf(ssid)), BookFileUtil.fileName(ssid, bookType));
	}
}
