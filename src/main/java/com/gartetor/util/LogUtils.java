/*
 * Forwards to Logger; logFormat builds the message with String.format before it is logged.
 */
package com.gartetor.util;

public class LogUtils {

	public static void info(String tag, String msg) {
		Logger.info(tag, msg);
	}

	public static void log(String msg) {
		Logger.log(msg);
	}

	public static void logFormat(String format, Object... args) {
		Logger.log(String.format(format, args));
	}
}
