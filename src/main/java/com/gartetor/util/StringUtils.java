package com.gartetor.util;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return com.elnoren.core.util.StringUtil.isEmpty(text);
	}

	/** The number that text holds, 0 when it holds none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
