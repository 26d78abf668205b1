/*
 * Stores, in private SharedPreferences, a set of site uuids per school and user, under the key
 * "schoolId/userId". The set methods read a copy, change it and write the whole set back. The
 * methods are synchronized on the single shared instance, so one read-and-write does not
 * interleave with another.
 */
package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The RSS sites that a user of a school subscribes to, as the article pages ask for them.
 */
public class RssSubscriptionDao {
	private static RssSubscriptionDao instance;
	private final SharedPreferences prefs;

	private RssSubscriptionDao(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("rss_subscriptions", Context.MODE_PRIVATE);
	}

	public static synchronized RssSubscriptionDao getInstance(Context context) {
		if (instance == null) {
			instance = new RssSubscriptionDao(context);
		}
		return instance;
	}

	/**
	 * For example, school 3 and user "u1" give the key "3/u1".
	 */
	private static String key(int schoolId, String userId) {
		return schoolId + "/" + userId;
	}

	public synchronized boolean isSubscribed(String siteUuid, int schoolId, String userId) {
		// A key that was never written gives the empty default, so the answer is false.
		return prefs.getStringSet(key(schoolId, userId), new HashSet<String>()).contains(siteUuid);
	}

	public synchronized void subscribe(String siteUuid, int schoolId, String userId) {
		// The set returned by getStringSet must not be modified, so it is copied before the site
		// is added.
		Set<String> sites = new HashSet<String>(prefs.getStringSet(key(schoolId, userId), new HashSet<String>()));
		sites.add(siteUuid);
		setSubscriptions(schoolId, userId, sites);
	}

	public synchronized void unsubscribe(String siteUuid, int schoolId, String userId) {
		Set<String> sites = new HashSet<String>(prefs.getStringSet(key(schoolId, userId), new HashSet<String>()));
		sites.remove(siteUuid);
		setSubscriptions(schoolId, userId, sites);
	}

	public synchronized void setSubscriptions(int schoolId, String userId, Collection<String> sites) {
		// A fresh HashSet is stored, so later changes to the caller's collection do not reach the
		// preferences. Duplicates in sites collapse to one entry.
		prefs.edit().putStringSet(key(schoolId, userId), new HashSet<String>(sites)).commit();
	}
}
