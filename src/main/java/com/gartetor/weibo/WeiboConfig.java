/*
 * Holds one shared static address, apkUrl, null until code assigns it.
 */
package com.gartetor.weibo;

public class WeiboConfig {
	public static String apkUrl;
}
