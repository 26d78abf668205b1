package com.gartetor.dao;

import android.content.Context;

/**
 * The articles of one channel kept for reading offline.
 */
public class RssChannelItemDao extends RssArticleStore {
	private RssChannelItemDao(Context context, String uuid) {
		super(context, "channel:" + uuid);
	}

	public static RssChannelItemDao getInstance(Context context, String uuid) {
		return new RssChannelItemDao(context, uuid);
	}
}
