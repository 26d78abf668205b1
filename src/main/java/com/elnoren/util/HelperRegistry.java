package com.elnoren.util;

/**
 * The application's helper class, registered at start.
 */
public class HelperRegistry {
	public static Class<?> helperClass;
}
