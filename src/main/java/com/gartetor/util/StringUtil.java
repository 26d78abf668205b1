/*
 * Forwards isEmpty to StringUtils, so both classes give the same answer for any text.
 */
package com.gartetor.util;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return StringUtils.isEmpty(text);
	}
}
