/*
 * Keeps the ids of recently picked schools as one comma-separated string in a private preferences
 * file. add moves an id to the front and trims the list, and getIds parses the string back in
 * stored order.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The schools the user picked lately, newest first, at most five.
 */
class SchoolHistoryStore {

	private static final int MAX = 5;
	private final SharedPreferences prefs;

	SchoolHistoryStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("school_history", Context.MODE_PRIVATE);
	}

	List<Integer> getIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : prefs.getString("ids", "").split(",")) {
			// An empty stored string splits into one empty piece, so this check turns the empty
			// case into an empty list.
			if (id.length() > 0) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}

	void add(int schoolId) {
		List<Integer> ids = getIds();
		// Removes by value, not by index, so a school picked again moves to the front instead of
		// appearing twice.
		ids.remove(Integer.valueOf(schoolId));
		ids.add(0, schoolId);
		StringBuilder text = new StringBuilder();
		// Caps the list at MAX after the move to front, e.g. stored "1,2,3,4,5" plus add(6) writes
		// "6,1,2,3,4".
		for (int i = 0; i < ids.size() && i < MAX; i++) {
			text.append(i == 0 ? "" : ",").append(ids.get(i));
		}
		prefs.edit().putString("ids", text.toString()).commit();
	}
}
