/*
 * Each public operation queues a Runnable on one single-thread executor, so server requests and
 * local store writes run off the main thread, one at a time, in the order they were asked for. A
 * change counts as taken only when the server's JSON answer has result 1. Otherwise the local
 * stores are left as they were and no listener is told. After a local change, notifyUpdate posts
 * to the main looper, and the active flag is read when that post runs, not when the change was
 * made.
 */
package com.gartetor.logic;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.gartetor.ApiConfig;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.dao.RssSubscriptionDao;
import com.gartetor.dao.UpdateTimePrefs;
import com.gartetor.data.AppSettings;
import com.gartetor.data.ChannelDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subscribes, unsubscribes and syncs the logged-in user's RSS channels with the server, one
 * request after another, and keeps the local stores (RssCollectionsDao with status 2,
 * RssSubscriptionDao) as the server has them. Listeners hear onUpdate after a change, unless the
 * binder was set inactive meanwhile.
 */
public class CloudServiceBinder extends Binder {
	private final Context context;
	/**
	 * Bound to the main looper, so every onUpdate reaches the listeners on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One worker thread keeps operations in call order: an addChannel called after startSync runs
	 * only once the sync has finished.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Copy-on-write, so the main thread can iterate the listeners while another thread adds or
	 * removes one, without a ConcurrentModificationException.
	 */
	private final List<CloudServiceListener> listeners = new CopyOnWriteArrayList<CloudServiceListener>();
	/**
	 * Volatile, because setActive and startSync write it on the caller's thread and the posted
	 * Runnable reads it on the main thread.
	 */
	private volatile boolean active = true;

	CloudServiceBinder(Context context) {
		this.context = context.getApplicationContext();
	}

	public void addListener(CloudServiceListener listener) {
		listeners.add(listener);
	}

	public void removeListener(CloudServiceListener listener) {
		listeners.remove(listener);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** After a login: the listeners drop the old account's channels, then the new ones sync. */
	public void refresh() {
		for (CloudServiceListener listener : listeners) {
			// onReset runs right away on the calling thread, before the sync is even queued.
			listener.onReset();
		}
		startSync();
	}

	public void startSync() {
		// Turns notifications back on, even after an earlier setActive(false).
		active = true;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpUtils.get(String.format(ApiConfig.RSS_SUBSCRIPTIONS_URL,
						Uri.encode(LoginPrefs.getUid(context))));
				try {
					// The answer must be {"list":[...]}. An item without "id" throws and drops the
					// whole sync, while a missing name, url, logoUrl or type becomes "" or 0.
					JSONArray list = new JSONObject(json).getJSONArray("list");
					List<RssCollectionsInfo> channels = new ArrayList<RssCollectionsInfo>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						channels.add(collection(item.getString("id"), item.optString("name"),
								item.optString("url"), item.optString("logoUrl"), item.optInt("type")));
					}
					// sync runs inside the try, so an exception partway leaves the store changes
					// made so far and skips notifyUpdate.
					sync(channels);
				} catch (Exception e) {
					return;
				}
				notifyUpdate();
			}
		});
	}

	public void addChannel(final String userId, final String channelId, final String name, final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (request(String.format(ApiConfig.RSS_SUBSCRIBE_URL, Uri.encode(userId),
						Uri.encode(channelId), Uri.encode(name), Uri.encode(url)))) {
					// A channel added this way gets type 5 and no logo; status 2 comes from
					// collection().
					RssCollectionsInfo channel = collection(channelId, name, url, null, 5);
					RssCollectionsDao.getInstance(context).insert(channel);
					showOnHome(channel);
					RssSubscriptionDao.getInstance(context).subscribe(channelId,
							LoginPrefs.getSchoolId(context), LoginPrefs.getUid(context));
					// Stamps the moment the subscribed collections last changed, as sync and
					// removeChannel also do.
					UpdateTimePrefs.setCollectionsUpdateTime(context, System.currentTimeMillis());
					notifyUpdate();
				}
			}
		});
	}

	/**
	 * Subscribes to a channel of the content centre, known by its id, keeping its address and its
	 * resource type (the kind of channel: audio, newspaper...). userId "" is the logged-in user.
	 */
	public void subscribe(final String userId, final String id, final String url, final String name, final int resourceType) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// An empty userId means the logged-in uid; userId must not be null. The local
				// subscription is then recorded under whichever uid was used.
				String uid = userId.length() > 0 ? userId : LoginPrefs.getUid(context);
				if (request(String.format(ApiConfig.URL_SUBSCRIBE_RESOURCE, Uri.encode(uid), Uri.encode(id),
						Uri.encode(name), Uri.encode(url), resourceType))) {
					RssCollectionsDao.getInstance(context).insert(collection(id, name, url, null, resourceType));
					RssSubscriptionDao.getInstance(context).subscribe(id, LoginPrefs.getSchoolId(context), uid);
					notifyUpdate();
				}
			}
		});
	}

	/** Unsubscribes from a channel of the content centre, known by its id. */
	public void unsubscribe(String id, int resourceType) {
		removeChannel(id, resourceType);
	}

	public void removeChannel(final String channelId, int type) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (request(String.format(ApiConfig.RSS_UNSUBSCRIBE_URL,
						Uri.encode(LoginPrefs.getUid(context)), Uri.encode(channelId)))) {
					// The collections row is deleted by numeric user id and account, but the
					// server request and the subscription row use the uid.
					RssCollectionsDao.getInstance(context).delete(channelId,
							LoginPrefs.getUserId(context), LoginPrefs.getAccount(context));
					RssSubscriptionDao.getInstance(context).unsubscribe(channelId,
							LoginPrefs.getSchoolId(context), LoginPrefs.getUid(context));
					UpdateTimePrefs.setCollectionsUpdateTime(context, System.currentTimeMillis());
					notifyUpdate();
				}
			}
		});
	}

	/** Makes the user's subscribed channels (status 2) those of the server's list. */
	private void sync(List<RssCollectionsInfo> channels) {
		RssCollectionsDao dao = RssCollectionsDao.getInstance(context);
		int userId = LoginPrefs.getUserId(context);
		String account = LoginPrefs.getAccount(context);
		List<String> ids = new ArrayList<String>();
		for (RssCollectionsInfo channel : channels) {
			ids.add(channel.getId());
		}
		// Example: the store holds A and B with status 2 and C with another status, and the server
		// lists B and D. A is deleted, C is kept, then B and D are inserted.
		for (RssCollectionsInfo kept : dao.getCollections(userId, account)) {
			// Only status 2 rows are server subscriptions, so rows in any other status are never
			// removed here.
			if (kept.getStatus() == 2 && !ids.contains(kept.getId())) {
				dao.delete(kept.getId(), userId, account);
			}
		}
		for (RssCollectionsInfo channel : channels) {
			dao.insert(channel);
			showOnHome(channel);
		}
		// The subscription table for this school and uid is set to exactly the server's ids.
		RssSubscriptionDao.getInstance(context).setSubscriptions(LoginPrefs.getSchoolId(context),
				LoginPrefs.getUid(context), ids);
		UpdateTimePrefs.setCollectionsUpdateTime(context, System.currentTimeMillis());
	}

	/**
	 * Puts a subscribed channel after the home screen's channels (ChannelDao), once those are
	 * there; a home screen without channels yet loads them from the server first.
	 */
	private void showOnHome(RssCollectionsInfo channel) {
		ChannelDao home = ChannelDao.getInstance(context);
		int schoolId = LoginPrefs.getSchoolId(context);
		String uid = LoginPrefs.getUid(context);
		List<RssCollectionsInfo> channels = home.getChannels(schoolId, uid);
		// An empty home list is left alone, so the home screen still fetches its full list.
		// queryChannel returning null means the channel isn't there yet, which keeps it from being
		// added twice.
		if (!channels.isEmpty() && home.queryChannel(channel.getId(), uid, schoolId) == null) {
			channels.add(channel);
			home.saveChannels(channels, schoolId, uid);
			AppSettings.setChannelUpdateTime(context, System.currentTimeMillis());
		}
	}

	private RssCollectionsInfo collection(String id, String name, String url, String logoUrl, int type) {
		RssCollectionsInfo info = new RssCollectionsInfo();
		info.setId(id);
		info.setName(name);
		info.setUrl(url);
		info.setLogoUrl(logoUrl);
		info.setType(type);
		// Status 2 is what sync treats as a server subscription.
		info.setStatus(2);
		info.setUserId(LoginPrefs.getUserId(context));
		info.setProfileId(LoginPrefs.getAccount(context));
		return info;
	}

	private static boolean request(String url) {
		try {
			// False when there is no answer, when it isn't JSON, or when "result" is missing
			// (optInt gives 0).
			return new JSONObject(HttpUtils.get(url)).optInt("result") == 1;
		} catch (Exception e) {
			return false;
		}
	}

	private void notifyUpdate() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (active) {
					for (CloudServiceListener listener : listeners) {
						listener.onUpdate();
					}
				}
			}
		});
	}
}
