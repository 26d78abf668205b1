package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;

import com.gartetor.model.OpdsSite;

/**
 * The catalogue sources as the catalogue screen reads them, by key (KeyUtil.urlKey of the first
 * feed), with the search address found for them.
 */
public class OpdsSiteDao extends DataCache {

	public OpdsSiteDao(Context context) {
		super(context);
	}

	public OpdsSite getSite(String key) {
		return get(key);
	}

	/** Keeps the search address found for the source with this key. */
	public void saveSearchUrl(String key, String searchUrl) {
		ContentValues values = new ContentValues();
		values.put("search_url", searchUrl);
		database.getWritableDatabase().update("opds_site", values, "id = ?", new String[] { key });
	}
}
