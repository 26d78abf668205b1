/*
 * Turns dp into pixels and reports screen sizes by handing each call to the core library's
 * helpers: dp and dp2px both reach DensityUtils.dipToPx, while dpToPx and the screen sizes go to
 * DeviceUtils. init copies the display's density into a field that starts at 1.
 */
package com.gartetor.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.reader.misc.DeviceUtils;

public class DisplayUtil {
	private static float density = 1;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
	}

	public static int dpToPx(Context context, int dp) {
		return DeviceUtils.dpToPx(context, dp);
	}

	public static int dp(Context context, float dp) {
		return DensityUtils.dipToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return DeviceUtils.getScreenWidth(context);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dp2px(Context context, float dp) {
		return dp(context, dp);
	}

	public static int getScreenHeight(Context context) {
		return DeviceUtils.getScreenHeight(context);
	}
}
