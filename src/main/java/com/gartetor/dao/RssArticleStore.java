/*
 * Stores articles in the rss_article table of the shared RssDatabase. Every row is tagged with an
 * owner string that a subclass supplies, and each query filters by it. save upserts on the (owner,
 * id) primary key and stamps the current time. get and list read rows back newest first by that
 * time. The methods are synchronized per instance, and subclasses create a new instance on each
 * getInstance call.
 */
package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles kept under one key in rss_article, newest first.
 */
public class RssArticleStore {
	/**
	 * The column order must match the index reads in query, where 0 is id and 10 is content.
	 */
	private static final String[] COLUMNS = { "id", "title", "link", "pub_date", "image_url",
			"description", "source", "site_uuid", "type", "resource_type", "content" };

	private final RssDatabase database;
	/**
	 * The owner string is written with every row and added to every where clause, so stores with
	 * different owners never see each other's articles.
	 */
	private final String owner;

	protected RssArticleStore(Context context, String owner) {
		this.database = RssDatabase.getInstance(context);
		this.owner = owner;
	}

	public synchronized boolean save(RssNewsDetailInfo info) {
		ContentValues values = new ContentValues();
		values.put("owner", owner);
		values.put("id", info.getId());
		values.put("title", info.getTitle());
		values.put("link", info.getLink());
		values.put("pub_date", info.getPubDate());
		values.put("image_url", info.getImageUrl());
		values.put("description", info.getDescription());
		values.put("source", info.getSource());
		values.put("site_uuid", info.getSiteUuid());
		values.put("type", info.getType());
		values.put("resource_type", info.getResourceType());
		values.put("content", info.getContent());
		// The save time decides the newest-first order. Saving an existing article again gives it
		// a new time, which moves it to the top.
		values.put("time", System.currentTimeMillis());
		// On a duplicate (owner, id) the old row is replaced. The answer is false only when
		// insertWithOnConflict returns -1.
		return database.getWritableDatabase().insertWithOnConflict("rss_article", null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public synchronized boolean remove(String id) {
		return database.getWritableDatabase().delete("rss_article", "owner = ? AND id = ?",
				new String[] { owner, id }) > 0;
	}

	/** The article with its page, or null when none is kept under this id. */
	public synchronized RssNewsDetailInfo get(String id) {
		List<RssChannelItemInfo> list = query("owner = ? AND id = ?", new String[] { owner, id }, null);
		// The cast holds because query only ever builds RssNewsDetailInfo objects.
		return list.isEmpty() ? null : (RssNewsDetailInfo) list.get(0);
	}

	/** Page page (from 1) of size articles. */
	public synchronized List<RssChannelItemInfo> list(int page, int size) {
		// For example, page 3 with size 20 gives the limit "40,20": skip 40 rows and return the
		// next 20. Page 1 starts at offset 0.
		return query("owner = ?", new String[] { owner }, (page - 1) * size + "," + size);
	}

	private List<RssChannelItemInfo> query(String where, String[] args, String limit) {
		List<RssChannelItemInfo> list = new ArrayList<RssChannelItemInfo>();
		Cursor c = database.getReadableDatabase().query("rss_article", COLUMNS, where, args, null,
				null, "time DESC", limit);
		try {
			while (c.moveToNext()) {
				RssNewsDetailInfo info = new RssNewsDetailInfo();
				info.setId(c.getString(0));
				info.setTitle(c.getString(1));
				info.setLink(c.getString(2));
				info.setPubDate(c.getString(3));
				info.setImageUrl(c.getString(4));
				info.setDescription(c.getString(5));
				info.setSource(c.getString(6));
				info.setSiteUuid(c.getString(7));
				info.setType(c.getInt(8));
				info.setResourceType(c.getInt(9));
				info.setContent(c.getString(10));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
