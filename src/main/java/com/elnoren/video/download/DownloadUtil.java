package com.elnoren.video.download;

import com.elnoren.bookshelf.wifi.util.WifiUtils;

public class DownloadUtil {

	/** The size as the Wi-Fi transfer's page shows it: "512 B", "2.0 KB", "3.0 MB". */
	public static String formatFileSize(long bytes) {
		return WifiUtils.formatFileSize(bytes);
	}
}
