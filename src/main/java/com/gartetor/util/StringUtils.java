package com.gartetor.util;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
