/*
 * Formats byte counts and reads the current Wi-Fi connection's network name and address through
 * WifiManager.
 */
package com.elnoren.bookshelf.wifi.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class WifiUtils {

	/** "512 B", "1.5 KB", "2.0 MB"... */
	public static String formatFileSize(long size) {
		// Counts below 1024 stay in whole bytes, for example "512 B"; 1536 becomes "1.5 KB".
		if (size < 1024) {
			return size + " B";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = size / 1024.0;
		int unit = 0;
		// Stops at GB, so 5 TiB prints as "5120.0 GB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	private static WifiInfo info(Context context) {
		// The service is fetched from the application context, not from the caller's context.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? null : wifi.getConnectionInfo();
	}

	/** The name of the Wi-Fi network the device is on, without its quotes. */
	public static String getWifiName(Context context) {
		WifiInfo info = info(context);
		String name = info == null ? null : info.getSSID();
		// The system reports the SSID in quotes, for example "\"Home\"", which this returns as
		// Home.
		return name == null ? "" : name.replace("\"", "");
	}

	/** The device's address on the Wi-Fi network, dotted. */
	public static String getIpAddress(Context context) {
		WifiInfo info = info(context);
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
