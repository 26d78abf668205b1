package com.elnoren.core.util;

import android.content.Context;

/**
 * The screen settings the user chose: the brightness (0 to 1), negative while the system's
 * brightness is kept.
 */
public class ScreenPrefs {
	public static float getBrightness(Context context) {
		return context.getSharedPreferences("screen", Context.MODE_PRIVATE).getFloat("brightness", -1f);
	}

	public static void saveBrightness(Context context, float brightness) {
		context.getSharedPreferences("screen", Context.MODE_PRIVATE).edit().putFloat("brightness", brightness).commit();
	}
}
