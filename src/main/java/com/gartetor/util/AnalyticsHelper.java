package com.gartetor.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the user's actions in the log; no analytics service is part of the program.
 */
public class AnalyticsHelper {
	private static final String TAG = "Analytics";

	private static void record(Context context, String event) {
		Log.i(TAG, event);
	}

	public static void onExit(Context context) {
		record(context, "exit");
	}
}
