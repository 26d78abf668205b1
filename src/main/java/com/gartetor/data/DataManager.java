/*
 * Holds one user's data, currently a scan history stored as a JSON array string in the
 * "scan_records" preferences under the user id. Only one instance exists at a time, and asking for
 * another user replaces it. saveScanRecord puts a new record in front of the old ones,
 * getScanRecords turns the array into maps, and deleteScanRecords filters records by their time.
 * Each of these reads the stored string again, so they share no in-memory state.
 */
package com.gartetor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartetor.document.SearchResultInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of one user: one instance per user id, made on first use.
 */
public class DataManager {
	/**
	 * Only the most recent user's instance is kept.
	 */
	private static DataManager instance;

	final Context context;
	final int userId;

	private DataManager(Context context, int userId) {
		this.context = context.getApplicationContext();
		this.userId = userId;
	}

	public static synchronized DataManager getInstance(Context context, int userId) {
		// For example, asking for user 5 and then 6 makes a new instance. Asking for 5 again makes
		// yet another, because the first was dropped.
		if (instance == null || instance.userId != userId) {
			instance = new DataManager(context, userId);
		}
		return instance;
	}

	public int getUserId() {
		return userId;
	}

	private SharedPreferences scanPrefs() {
		return context.getSharedPreferences("scan_records", Context.MODE_PRIVATE);
	}

	private JSONArray scanArray() {
		try {
			// A user with no history gets "[]". A string that cannot be parsed is treated as an
			// empty history.
			return new JSONArray(scanPrefs().getString(String.valueOf(userId), "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** Keeps the book found for a scan at the top of the user's scan history. */
	public synchronized void saveScanRecord(SearchResultInfo info) {
		// The new record goes first and the old records follow, so the array stays newest first.
		// No limit is placed on its length.
		JSONArray records = new JSONArray();
		try {
			records.put(new JSONObject().put("title", info.getTitle()).put("isbn", info.getIsbn())
					.put("coverUrl", info.getCoverUrl()).put("time", System.currentTimeMillis()));
			JSONArray old = scanArray();
			for (int i = 0; i < old.length(); i++) {
				records.put(old.get(i));
			}
		} catch (JSONException e) {
			// If JSON building fails, nothing is written and the stored history is unchanged.
			return;
		}
		scanPrefs().edit().putString(String.valueOf(userId), records.toString()).commit();
	}

	/** The user's scan history, latest first: maps with "resultInfo" (a SearchResultInfo) and "time". */
	public synchronized ArrayList<Map<String, Object>> getScanRecords() {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONArray records = scanArray();
		for (int i = 0; i < records.length(); i++) {
			JSONObject json = records.optJSONObject(i);
			SearchResultInfo info = new SearchResultInfo();
			info.setTitle(json.optString("title"));
			info.setIsbn(json.optString("isbn"));
			// JSONObject.put with a null value stores no key. A missing coverUrl therefore comes
			// back as null, while a missing title or isbn comes back as "".
			info.setCoverUrl(json.optString("coverUrl", null));
			Map<String, Object> record = new HashMap<String, Object>();
			record.put("resultInfo", info);
			record.put("time", json.optLong("time"));
			list.add(record);
		}
		return list;
	}

	/** Drops the scans made at these times from the user's history. */
	public synchronized void deleteScanRecords(Collection<Long> times) {
		JSONArray kept = new JSONArray();
		JSONArray records = scanArray();
		for (int i = 0; i < records.length(); i++) {
			// Every record whose time is in the collection is removed, including two records saved
			// in the same millisecond.
			if (!times.contains(records.optJSONObject(i).optLong("time"))) {
				kept.put(records.opt(i));
			}
		}
		scanPrefs().edit().putString(String.valueOf(userId), kept.toString()).commit();
	}
}
