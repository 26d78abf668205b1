package com.gartetor.logic;

import android.content.Context;

import com.gartetor.ApiConfig;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.common.SharedResource;
import com.gartetor.data.ChannelDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.AppGlobals;
import com.gartetor.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home screen's channels of the current school and account: the stored ones, or, when
 * none are stored, the school's list from the server (list type params[0]), which is then stored.
 * Each channel is handed to the callback as it comes, then the whole list.
 */
public class ChannelLoadTask extends AsyncTaskBase<String, RssCollectionsInfo, List<RssCollectionsInfo>> {
	private final Context context;
	private ChannelDao channelDao;
	private SharedResource sharedResource;
	private int pageCount = 1;

	public ChannelLoadTask(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setChannelDao(ChannelDao channelDao) {
		this.channelDao = channelDao;
	}

	/** For a content-centre list: marks the channels the user subscribed (status 2). */
	public void setSharedResource(SharedResource sharedResource) {
		this.sharedResource = sharedResource;
	}

	/** How many pages the content-centre list loaded last has. */
	public int getPageCount() {
		return pageCount;
	}

	@Override
	protected List<RssCollectionsInfo> doInBackground(String... params) {
		if (params.length > 0 && params[0].startsWith("http")) {
			return loadPage(params[0]);
		}
		ChannelDao dao = channelDao != null ? channelDao : ChannelDao.getInstance(context);
		int schoolId = LoginPrefs.getSchoolId(context);
		String uid = LoginPrefs.getUid(context);
		List<RssCollectionsInfo> channels = dao.getChannels(schoolId, uid);
		if (channels.isEmpty()) {
			String url = String.format(ApiConfig.URL_CHANNELS, AppGlobals.productId + "", schoolId + "",
					LoginPrefs.getAreaId(context) + "", params.length > 0 ? params[0] : "");
			channels = parseChannels(HttpUtils.get(url));
			if (!channels.isEmpty()) {
				dao.saveChannels(channels, schoolId, uid);
			}
		}
		for (RssCollectionsInfo channel : channels) {
			if (isCancelled()) {
				break;
			}
			publishProgress(channel);
		}
		return channels;
	}

	/**
	 * A page of a content-centre list of channels (params[0] is its address instead of a list
	 * type), each handed on as it is read.
	 */
	private List<RssCollectionsInfo> loadPage(String url) {
		String data = HttpUtils.get(url);
		List<RssCollectionsInfo> channels = parseChannels(data);
		try {
			pageCount = new JSONObject(data).getJSONObject("msg").optInt("pageCount", 1);
		} catch (Exception e) {
			pageCount = 1;
		}
		for (RssCollectionsInfo channel : channels) {
			if (isCancelled()) {
				break;
			}
			if (sharedResource != null && sharedResource.isSubscribed(channel.getId())) {
				channel.setStatus(2);
			}
			publishProgress(channel);
		}
		return channels;
	}

	/**
	 * The channels of the server's answer {"result":1,"msg":{"list":[...]}}; none for any other
	 * answer.
	 */
	public static List<RssCollectionsInfo> parseChannels(String data) {
		List<RssCollectionsInfo> channels = new ArrayList<RssCollectionsInfo>();
		if (data == null) {
			return channels;
		}
		try {
			JSONObject answer = new JSONObject(data);
			JSONObject msg = answer.optJSONObject("msg");
			JSONArray list = msg == null ? null : msg.optJSONArray("list");
			if (answer.optInt("result") != 1 || list == null) {
				return channels;
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o == null || o.optString("id").length() == 0) {
					continue;
				}
				RssCollectionsInfo c = new RssCollectionsInfo();
				c.setId(o.optString("id"));
				c.setName(o.optString("name"));
				c.setUrl(o.optString("url"));
				c.setLogoUrl(o.optString("logo"));
				c.setTip(o.optString("tip"));
				c.setType(o.optInt("type"));
				c.setSubscribeType(o.optInt("subscribeType", 1));
				c.setUrlType(o.optInt("urlType"));
				c.setNeedLogin(o.optInt("needLogin"));
				c.setThemed(o.optInt("themed"));
				c.setDefaultFlag(o.optInt("defaultFlag"));
				c.setOrder(i);
				channels.add(c);
			}
		} catch (JSONException e) {
			channels.clear();
		}
		return channels;
	}

	/**
	 * Fetches the channel's cover from its logo when the channel has no cover file yet.
	 */
	public static void loadCover(RssCollectionsInfo channel) {
		String path = CachePathUtil.getCoverPath(channel.getId());
		String logo = channel.getLogoUrl();
		if (path.length() > 0 && logo != null && logo.length() > 0 && !new File(path).exists()) {
			new CoverLoadTask().execute(channel.getId(), path, logo);
		}
	}
}
