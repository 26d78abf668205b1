package com.gartetor;

import android.content.Context;

/**
 * One-time set-up of the program's parts that need the application context.
 */
public class AppInitializer {
	private static final AppInitializer instance = new AppInitializer();

	private Context context;

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
