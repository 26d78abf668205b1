package com.elnoren.video.download;

import java.util.Locale;

public class DownloadUtil {

	/** 512 gives "512B", 2048 "2.0K", 3145728 "3.0M". */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", bytes / 1024f);
		}
		return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
	}
}
