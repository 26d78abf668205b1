/*
 * Forwards each call to Logger; d and debug both reach Logger.debug, so the two behave the same.
 */
package com.gartetor.util;

public class LogUtil {

	public static void log(String tag, String msg) {
		Logger.log(tag, msg);
	}

	public static void log(String msg) {
		Logger.log(msg);
	}

	public static void debug(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	public static void d(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	public static void print(String msg) {
		Logger.print(msg);
	}
}
