package com.elnoren.bookshelf.util;

public class KeywordUtil {

	/** The key trimmed, its runs of white space made one space; "" for null. */
	public static String normalizeKeyword(String key) {
		return key == null ? "" : key.trim().replaceAll("\\s+", " ");
	}
}
