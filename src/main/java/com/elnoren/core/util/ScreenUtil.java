package com.elnoren.core.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenUtil {
	/** Sets the brightness (0 to 1) of the activity's window. */
	public static void setBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
		activity.getWindow().setAttributes(lp);
	}

	/** The system's screen brightness, 0 to 255 (128 when it cannot be read). */
	public static int getSystemBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
	}
}
