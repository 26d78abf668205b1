package com.elnoren.core.util;

/**
 * Logging under a tag, through Logger.
 */
public class LogUtils {

	public static void info(String tag, String msg) {
		Logger.info(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Logger.debug(tag, msg);
	}
}
