package com.gartetor.util;

/**
 * What the app tells the server about itself when it asks for the app list.
 */
public class ClientInfo {
	public static String clientId = "superlib-android";
	/** A version name to report instead of the package's own, when set. */
	public static String versionOverride;
	/** The distribution channel, when the build has one. */
	public static String channel;
}
