/*
 * runInBackground looks the item's id up in the channel store and falls back to the server only on
 * a miss. A server article is parsed by ChannelContentLoader.parseItem plus its "content". Both
 * DAOs are optional: without a channel store every load asks the server and nothing is kept, and
 * without a favourites store favorite is false. RssDownloader calls runInBackground directly, with
 * only the channel store set.
 */
package com.gartetor.logic;

import android.content.Context;
import android.net.Uri;

import com.gartetor.ApiConfig;
import com.gartetor.dao.RssChannelItemDao;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * Loads an article's page: from the channel's offline store when it is kept there, else from the
 * server (kept in the store when cacheable). The result is null when neither has it.
 */
public class NewsDetailLoadTask extends AsyncTaskBase<RssChannelItemInfo, Void, RssNewsDetailInfo> {
	private RssChannelItemDao channelItemDao;
	private RssFavoriteDao favoriteDao;
	private boolean cacheable = true;

	public NewsDetailLoadTask(Context context) {
	}

	public void setChannelItemDao(RssChannelItemDao channelItemDao) {
		this.channelItemDao = channelItemDao;
	}

	public void setFavoriteDao(RssFavoriteDao favoriteDao) {
		this.favoriteDao = favoriteDao;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	@Override
	protected Object runInBackground(Object[] params) {
		RssChannelItemInfo item = (RssChannelItemInfo) params[0];
		RssNewsDetailInfo detail = channelItemDao == null ? null : channelItemDao.get(item.getId());
		if (detail == null) {
			try {
				JSONObject json = new JSONObject(HttpUtils.get(String.format(ApiConfig.RSS_ARTICLE_URL,
						Uri.encode(item.getId()))));
				detail = ChannelContentLoader.parseItem(json.getJSONObject("article"), new RssNewsDetailInfo());
				// A missing "content" throws, so the result is null and nothing is stored.
				detail.setContent(json.getJSONObject("article").getString("content"));
			} catch (Exception e) {
				return null;
			}
			if (cacheable && channelItemDao != null) {
				// Stored only after the whole article parsed, so the store never holds a half-read
				// article.
				channelItemDao.save(detail);
			}
		}
		// Set on both paths, so a stored article still shows the current favourite state.
		detail.setFavorite(favoriteDao != null && favoriteDao.isFavorite(detail.getId()));
		return detail;
	}
}
