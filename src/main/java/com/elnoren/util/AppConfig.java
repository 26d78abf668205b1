package com.elnoren.util;

import java.io.File;

import org.apache.http.NameValuePair;

/**
 * Settings of the shelf and its downloads (not com.gartetor.AppConfig). The folders follow
 * CoreConfig's root folder, which the application sets before any screen starts.
 */
public class AppConfig {
	/** The folder of the shelf's books, one folder per downloaded book (named by its ssid). */
	public static File homeFolder = CoreConfig.rootDir;
	/** homeFolder's path below a storage root. */
	public static String bookFolderName = CoreConfig.rootDirName;
	/** Where books imported from files (Wi-Fi transfer) are kept. */
	public static File bookDir = new File(CoreConfig.rootDir, "books");
	/** Where the shelf's downloads are saved. */
	public static File downloadDir = homeFolder;
	/** Extra request headers of the shelf's downloads (none by default). */
	public static NameValuePair[] downloadOption = null;
	/** BookDownloadManager.DL_TYPE_PDZ (one file, resumed by Range) or DL_TYPE_PAGE (by blocks). */
	public static int downloadMode = 0;
	/** The account sent to download servers that ask for one (OPDS catalogues). */
	public static String userName;
	public static String password;
	/** The program's root folder, where the web pages' scripts are unpacked (webCache). */
	public static String rootPath = CoreConfig.rootDir.getAbsolutePath();
	/** The folder that holds the program's download folder. */
	public static String basePath = rootPath;
	/** The module that MainApplication.setCurrentModule names while the RSS download shows. */
	public static final int MODULE_RSS_DOWNLOAD = 1;
}
