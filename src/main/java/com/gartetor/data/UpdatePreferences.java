package com.gartetor.data;

import android.content.Context;

/**
 * The version of the program that the user chose not to be told about again.
 */
public class UpdatePreferences {
	public static String getIgnoredVersion(Context context) {
		return context.getSharedPreferences("update", Context.MODE_PRIVATE).getString("ignored_version", "");
	}

	public static void setIgnoredVersion(Context context, String version) {
		context.getSharedPreferences("update", Context.MODE_PRIVATE).edit().putString("ignored_version", version).commit();
	}
}
