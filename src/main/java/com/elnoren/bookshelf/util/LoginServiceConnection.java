package com.elnoren.bookshelf.util;

/**
 * The ssid of a book imported from a file: derived from the file's path.
 */
public class LoginServiceConnection {

	public static String makeSsid(String path) {
		return BookHelper.md5(path.getBytes());
	}
}
