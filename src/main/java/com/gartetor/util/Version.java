/*
 * Build details shared as static fields: version and deviceType are null until assigned.
 */
package com.gartetor.util;

public class Version {
	public static String version;
	public static String deviceType;
	public static int productCode = 3;
}
