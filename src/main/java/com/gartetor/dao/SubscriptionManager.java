package com.gartetor.dao;

import android.content.Context;

/**
 * Decides whether a change of the school's app list is left to the user's own subscriptions:
 * action 1 is an app the server no longer lists, action 2 one it newly lists. The user's own
 * subscriptions are the RSS sites of RssSubscriptionDao, which hold no web apps, so every change
 * of the app list applies to the local list (the answer is false).
 */
public class SubscriptionManager {

	private static SubscriptionManager instance;

	private SubscriptionManager(Context context) {
	}

	public static synchronized SubscriptionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SubscriptionManager(context);
		}
		return instance;
	}

	public boolean sync(String appId, String title, String profileId, int action, int resourceId) {
		return false;
	}
}
