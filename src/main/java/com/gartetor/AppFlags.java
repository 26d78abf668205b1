package com.gartetor;

/**
 * Build switches: with fullSchoolSync the school list is downloaded whole whenever the server's
 * version changes, otherwise it is kept up to date province by province.
 */
public class AppFlags {
	public static boolean fullSchoolSync = false;
}
