package com.gartetor.logic;

import android.net.Uri;

import com.gartetor.ApiConfig;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * Adds an article to the account's favourites, or removes it, on the server and then in the local
 * store. The result is Boolean.TRUE when the server took the change.
 */
public class FavoriteNewsTask extends AsyncTaskBase<RssNewsDetailInfo, Void, Boolean> {
	private final RssFavoriteDao dao;
	private final boolean add;

	public FavoriteNewsTask(RssFavoriteDao dao, boolean add) {
		this.dao = dao;
		this.add = add;
	}

	@Override
	protected Object runInBackground(Object[] params) {
		RssNewsDetailInfo detail = (RssNewsDetailInfo) params[0];
		try {
			JSONObject json = new JSONObject(HttpUtils.get(String.format(ApiConfig.RSS_FAVORITE_URL,
					Uri.encode(dao.getAccount()), Uri.encode(detail.getId()), add ? 1 : 0)));
			if (json.optInt("result") != 1) {
				return Boolean.FALSE;
			}
		} catch (Exception e) {
			return Boolean.FALSE;
		}
		if (add) {
			dao.save(detail);
		} else {
			dao.remove(detail.getId());
		}
		return Boolean.TRUE;
	}
}
