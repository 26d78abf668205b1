package com.elnoren.core.util;

import android.content.Context;

/**
 * Turns density-independent pixels into the screen's pixels.
 */
public class DensityUtils {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
