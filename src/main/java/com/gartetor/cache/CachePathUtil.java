package com.gartetor.cache;

import com.elnoren.util.CoreConfig;

import java.io.File;

/**
 * Where downloaded images are kept, under the program's root folder. A channel's cover is one
 * file per channel id; other images are named after their url.
 */
public class CachePathUtil {

	private static String dir(String name) {
		File dir = new File(CoreConfig.rootDir, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static String fileName(String key) {
		return Integer.toHexString(key.hashCode()) + "_" + key.length();
	}

	/** The cover of the channel with this id. */
	public static String getCoverPath(String channelId) {
		if (channelId == null || channelId.length() == 0) {
			return "";
		}
		return dir("covers") + "/" + fileName(channelId);
	}

	/** The channel's cover file, as the tile reads it. */
	public static String getChannelPath(String channelId) {
		return getCoverPath(channelId);
	}

	/** The banner image with this url. */
	public static String getBannerPath(String url) {
		if (url == null || url.length() == 0) {
			return "";
		}
		return dir("banners") + "/" + fileName(url);
	}

	/** Any other image with this url. */
	public static String getCachePath(String url) {
		if (url == null || url.length() == 0) {
			return "";
		}
		return dir("images") + "/" + fileName(url);
	}

	public static String getCacheFile(String url) {
		return getCachePath(url);
	}

	/** The image with this url in one of its sizes (small, mid, big), one folder a size. */
	public static String getCachePath(String url, String sizeType) {
		if (url == null || url.length() == 0) {
			return "";
		}
		return dir("images/" + sizeType) + "/" + fileName(url);
	}

	public static String getImagePath(String url, String sizeType) {
		return getCachePath(url, sizeType);
	}
}
