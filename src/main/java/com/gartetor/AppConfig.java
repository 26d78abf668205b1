package com.gartetor;

/**
 * 动态配置feature
 */
public class AppConfig {
	/**
	 * channel and appName stay null until assigned elsewhere.
	 */
	public static String channel;
	public static String appName;
	/**
	 * Plain static defaults. GarteTorRoboApplication's static block overrides some of them, such as
	 * Q, E and isBookVersion, when it loads.
	 */
	public static boolean enableFeatureD = true;
	public static boolean enableFeatureE = false;
	public static boolean enableFeatureF = true;
	public static boolean enableFeatureG = true;
	public static boolean enableFeatureH = true;
	public static boolean enableFeatureI = false;
	public static boolean enableFeatureJ = true;
	public static boolean enableFeatureK = true;
	public static boolean isBookVersion = false;
	public static String loadNextPageAction;
	public static String notifyDataAction;
	public static boolean enableFeatureN = true;
	/**
	 * Defaults to 1.
	 */
	public static int pageSize = 1;
	public static boolean enableFeatureP = false;
	public static boolean enableFeatureQ = false;
	public static boolean enableFeatureR = true;
	public static boolean enableFeatureS = false;
	public static boolean enableFeatureT = true;
	public static boolean enableFeatureU = false;
	/** The home screen's first-run tutorial (book version only). */
	public static boolean showTutorial = false;
	/** The home screen's close button. */
	public static boolean showCloseButton = true;
	/** A left-to-right fling in the open menu opens the newcomer's guide. */
	public static boolean showNewhandGuide = true;
	/**
	 * What the about screen offers: the service e-mail, sharing the program on WeChat, and the
	 * count of the service.
	 */
	public static boolean showServiceEmail = true;
	public static boolean enableShare = true;
	public static boolean showServiceCount = false;
}
