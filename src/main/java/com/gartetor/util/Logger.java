/*
 * Sends log lines to the core library's Logger, using the tag "superlib" when the caller gives
 * none; each variant but info ends in log(tag, msg).
 */
package com.gartetor.util;

public class Logger {
	private static final String TAG = "superlib";

	public static void log(String tag, String msg) {
		com.elnoren.core.util.Logger.log(tag, msg);
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void print(String msg) {
		log(TAG, msg);
	}

	public static void d(String msg) {
		log(TAG, msg);
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}

	public static void debug(String tag, String msg) {
		log(tag, msg);
	}

	public static void info(String tag, String msg) {
		com.elnoren.core.util.Logger.info(tag, msg);
	}
}
