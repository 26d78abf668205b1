/*
 * Static wrappers around android.util.Log that write at DEBUG, INFO, WARN or ERROR, with or
 * without a Throwable.
 */
package com.elnoren.core.util;

import android.util.Log;

public class Logger {

	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	public static void println(int priority, String tag, String msg) {
		// String.valueOf writes a null message as the text "null".
		Log.println(priority, tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		println(Log.DEBUG, tag, msg);
	}

	public static void debug(String tag, String msg) {
		println(Log.DEBUG, tag, msg);
	}

	public static void info(String tag, String msg) {
		println(Log.INFO, tag, msg);
	}

	/**
	 * Writes at ERROR priority, the same as error(tag, msg).
	 */
	public static void e(String tag, String msg) {
		println(Log.ERROR, tag, msg);
	}

	public static void error(String tag, String msg) {
		println(Log.ERROR, tag, msg);
	}

	/**
	 * Passes the Throwable to Log.e, which appends its stack trace to the message.
	 */
	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void warn(String tag, String msg) {
		println(Log.WARN, tag, msg);
	}

	public static void warn(String tag, String msg, Throwable e) {
		Log.w(tag, String.valueOf(msg), e);
	}

	public static void logException(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}
}
