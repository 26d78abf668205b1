/*
 * Holds one shared instance that checks, adds and removes articles in the favourites of whichever
 * account is logged in. It also keeps the handler and listener that callers set.
 */
package com.gartetor.scholarship;

import android.content.Context;

import com.gartetor.AppInitializer;
import com.gartetor.ScholarshipHandler;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.ReaderSDKListener;

public class ScholarshipManager {
	private static final ScholarshipManager instance = new ScholarshipManager();

	private ScholarshipHandler handler;
	private ReaderSDKListener listener;

	public static ScholarshipManager getInstance() {
		return instance;
	}

	public void setHandler(ScholarshipHandler handler) {
		this.handler = handler;
	}

	public void setListener(ReaderSDKListener listener) {
		this.listener = listener;
	}

	/** The favourites of the account that is logged in (the RSS favourites). */
	private RssFavoriteDao favorites() {
		// The DAO is looked up again on each call, so after a login or logout the next call
		// reaches that account's favourites. With no login the account is "guest".
		Context context = AppInitializer.getInstance().getContext();
		return RssFavoriteDao.getInstance(context, LoginPrefs.getAccount(context));
	}

	public boolean isInFavorite(String id) {
		return favorites().isFavorite(id);
	}

	public void add2Favorite(RssFavoriteInfo info) {
		// Only the id, title, link and resource type are copied over. The id is the news id that
		// deleteFromFavorite later removes by.
		RssNewsDetailInfo article = new RssNewsDetailInfo();
		article.setId(info.getNewsId());
		article.setTitle(info.getTitle());
		article.setLink(info.getDetailUrl());
		article.setResourceType(info.getResourceType());
		favorites().save(article);
	}

	public void deleteFromFavorite(RssFavoriteInfo info) {
		if (info != null) {
			favorites().remove(info.getNewsId());
		}
	}
}
