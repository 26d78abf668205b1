/*
 * Records, per article id, the set of user ids that have read it, in a private preferences file.
 * put goes through get, adds to that copy and writes the whole set back.
 */
package com.gartetor.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;

/**
 * Which users have read which article.
 */
public class ReadStateStore {
	private final SharedPreferences prefs;

	public ReadStateStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("rss_read", Context.MODE_PRIVATE);
	}

	/** The readers of one article. */
	public static class ReadState {
		private final Collection<String> readIds;

		ReadState(Collection<String> readIds) {
			this.readIds = readIds;
		}

		public Collection<String> getReadIds() {
			return readIds;
		}
	}

	public ReadState get(String articleId) {
		// Copies the stored set, because the set that getStringSet returns must not be changed. An
		// unknown article yields an empty set.
		return new ReadState(new HashSet<String>(prefs.getStringSet(articleId, new HashSet<String>())));
	}

	public void put(String articleId, String userId) {
		Collection<String> ids = get(articleId).getReadIds();
		ids.add(userId);
		prefs.edit().putStringSet(articleId, new HashSet<String>(ids)).commit();
	}
}
