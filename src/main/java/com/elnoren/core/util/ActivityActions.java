package com.elnoren.core.util;

/**
 * Broadcast actions for a screen that starts and stops, set by the application.
 */
public class ActivityActions {
	public static String startAction;
	public static String stopAction;
}
