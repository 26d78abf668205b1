/*
 * Process-wide singleton created lazily from the application context, holding a StatisticsHandler
 * that setHandler replaces.
 */
package com.gartetor.statistics;

import android.content.Context;

import com.gartetor.StatisticsHandler;

public class StatisticsManager {
	private static StatisticsManager instance;

	private final Context context;
	private StatisticsHandler handler;

	private StatisticsManager(Context context) {
		this.context = context;
	}

	public static synchronized StatisticsManager getInstance(Context context) {
		if (instance == null) {
			// The synchronized getInstance makes concurrent first calls share one instance.
			instance = new StatisticsManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setHandler(StatisticsHandler handler) {
		this.handler = handler;
	}
}
