package com.gartetor.logic;

import android.content.Context;

import com.gartetor.ApiConfig;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.data.SessionHelper;
import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of articles: the page at the given address, or else page `page` of the channel
 * that the session shows (of the favourites when a favourite store is set). Each article is
 * published as it is read; the result is a ChannelResult, or null when the page could not be had.
 */
public class ChannelContentLoader extends AsyncTaskBase<String, RssChannelItemInfo, ChannelResult> {
	public static final int PAGE_SIZE = 20;

	private final Context context;
	private SessionHelper sessionHelper;
	private RssFavoriteDao favoriteDao;
	private int page = 1;

	public ChannelContentLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setSessionHelper(SessionHelper sessionHelper) {
		this.sessionHelper = sessionHelper;
	}

	public void setFavoriteDao(RssFavoriteDao favoriteDao) {
		this.favoriteDao = favoriteDao;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected Object runInBackground(Object[] params) {
		if (favoriteDao != null) {
			List<RssChannelItemInfo> items = favoriteDao.list(page, PAGE_SIZE);
			for (RssChannelItemInfo item : items) {
				publishProgress(item);
			}
			return new ChannelResult(items.size(), page, "");
		}
		String url = params.length > 0 ? (String) params[0] : String.format(
				ApiConfig.RSS_CHANNEL_URL, sessionHelper.getChannelId(), page);
		try {
			JSONObject json = new JSONObject(HttpUtils.get(url));
			JSONArray list = json.getJSONArray("list");
			for (int i = 0; i < list.length() && !isCancelled(); i++) {
				publishProgress(parseItem(list.getJSONObject(i), new RssChannelItemInfo()));
			}
			return new ChannelResult(list.length(), json.optInt("pageCount"), json.optString("nextPageUrl"));
		} catch (Exception e) {
			return null;
		}
	}

	/** Fills item with an article as the RSS server writes it. */
	public static <T extends RssChannelItemInfo> T parseItem(JSONObject json, T item) {
		item.setId(json.optString("id"));
		item.setTitle(json.optString("title"));
		item.setLink(json.optString("link"));
		item.setPubDate(json.optString("pubDate"));
		item.setImageUrl(json.optString("imageUrl", null));
		item.setDescription(json.optString("description"));
		item.setSource(json.optString("source"));
		item.setSiteUuid(json.optString("siteUuid"));
		item.setType(json.optInt("type"));
		item.setResourceType(json.optInt("resourceType"));
		item.setLoadType(1);
		return item;
	}
}
