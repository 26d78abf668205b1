package com.elnoren.document;

/**
 * Versions of the program: the installed one (localVerName), and the newest one that the update
 * check found (verName, what it brings, and where its package is).
 */
public class Global {
	public static String localVerName = "";
	public static String verName = "";
	public static String updateInfo = "";
	public static String apkUrl = "";
}
