package com.gartetor.logic;

import android.content.Context;
import android.net.Uri;

import com.gartetor.ApiConfig;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of the account's favourites from the server, keeps them in the local store (in
 * the server's order) and publishes each one. Without the server, the stored page is published.
 */
public class RssFavoriteLoader extends AsyncTaskBase<String, RssChannelItemInfo, Integer> {
	private RssFavoriteDao dao;
	private int page = 1;

	public RssFavoriteLoader(Context context) {
	}

	public void setDao(RssFavoriteDao dao) {
		this.dao = dao;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected Object runInBackground(Object[] params) {
		List<RssChannelItemInfo> items = new ArrayList<RssChannelItemInfo>();
		try {
			JSONArray list = new JSONObject(HttpUtils.get(String.format(ApiConfig.RSS_FAVORITES_URL,
					Uri.encode(dao.getAccount()), page, ChannelContentLoader.PAGE_SIZE))).getJSONArray("list");
			for (int i = list.length() - 1; i >= 0; i--) {
				RssNewsDetailInfo item = ChannelContentLoader.parseItem(list.getJSONObject(i), new RssNewsDetailInfo());
				dao.save(item);
				items.add(0, item);
			}
		} catch (Exception e) {
			items = dao.list(page, ChannelContentLoader.PAGE_SIZE);
		}
		for (RssChannelItemInfo item : items) {
			publishProgress(item);
		}
		return items.size();
	}
}
