/*
 * Answers whether a string is null or empty through StringUtil.isEmpty.
 */
package com.elnoren.core.util;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return StringUtil.isEmpty(text);
	}
}
