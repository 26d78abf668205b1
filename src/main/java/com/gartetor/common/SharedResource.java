package com.gartetor.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.gartetor.cache.CachePathUtil;
import com.gartetor.dao.RssSubscriptionDao;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.AppUtil;

/**
 * What the content centre's lists share: whether the user subscribed a channel (known by its
 * id) and the channels' logos, cached as files.
 */
public class SharedResource {
	private static SharedResource instance;
	private final Context context;

	private SharedResource(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SharedResource obtain(Context context) {
		if (instance == null) {
			instance = new SharedResource(context);
		}
		return instance;
	}

	public boolean isSubscribed(String id) {
		return RssSubscriptionDao.getInstance(context).isSubscribed(id, LoginPrefs.getSchoolId(context),
				LoginPrefs.getUid(context));
	}

	/** The logo at url from the cache; when it is not there yet, it is fetched and onLoaded runs. */
	public Bitmap getLogo(String url, final Runnable onLoaded) {
		final String path = CachePathUtil.getCachePath(url);
		Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(path);
		if (bitmap == null && path.length() > 0) {
			ImageLoader.getInstance().loadImage(url, new ImageLoadCallback() {
				@Override
				public void onComplete(String uri, android.view.View view, Bitmap loaded) {
					if (loaded != null && AppUtil.saveBitmap(loaded, path)) {
						onLoaded.run();
					}
				}
			});
		}
		return bitmap;
	}
}
