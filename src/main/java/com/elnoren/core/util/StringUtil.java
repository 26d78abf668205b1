/*
 * String checks in which null counts as empty or blank, and a shortcut to String.format.
 */
package com.elnoren.core.util;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Empty or only white space. */
	public static boolean isBlank(String text) {
		// trim() drops every character up to U+0020 from both ends, so " \t" counts as blank.
		return text == null || text.trim().length() == 0;
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}
}
