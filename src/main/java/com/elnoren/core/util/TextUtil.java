package com.elnoren.core.util;

public class TextUtil {

	/** True for null and "". */
	public static boolean isEmpty(String text) {
		return StringUtil.isEmpty(text);
	}
}
