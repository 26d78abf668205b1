/*
 * Static settings with no defaults: each stays null or false until the application assigns it.
 * AppConfig copies rootDir and rootDirName when it is first loaded, so these must be set before
 * then, or its folders are built from null.
 */
package com.elnoren.util;

import android.net.Uri;

import java.io.File;

/**
 * Settings of the core library. The application fills them in its static block before any screen
 * starts.
 */
public class CoreConfig {
	public static boolean featureEnabled;
	public static boolean extraFeatureEnabled;
	public static boolean debug;

	public static String rootDirName;
	public static File rootDir;
	public static String usersDir;

	public static String userAgent;
	public static String androidUserAgent;
	public static String authority;
	public static String packageName;

	/**
	 * Class names used as intent targets; BookFileUtil's reader intents use readerClassName.
	 */
	public static String readerClassName;
	public static String pathRequestClassName;
	public static String bookshelfClassName;
	public static String httpServiceClassName;
	public static String downloadManagerClassName;
	public static String uploadManagerClassName;
	public static String startClassName;
	public static String rssServiceClassName;

	public static Uri booksUri;
	public static Uri bookUri;
	public static Uri bookPathUri;
	public static Uri bookMd5Uri;
	public static Uri shelfSimpleBooksUri;
	public static Uri shelfSimpleBookUri;
	public static Uri shelfBooksUri;
	public static Uri shelfBookUri;
}
