/*
 * Holds lists of pictures in memory under string keys for as long as the service lives, and sends
 * likes to the server. Screens bind, then store or read a list through the binder and register one
 * listener per key. addGood asks the server on a thread of its own, then posts the new count back
 * to the main thread. There it updates the shared BestLibsInfo, then runs the caller's runnable,
 * then tells the key's listener, in that order.
 */
package com.gartetor.ui;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.gartetor.ApiConfig;
import com.gartetor.beautifullib.ImageServiceListener;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the lists of the event's pictures while the screens that show them are bound, so that the
 * big-picture screen pages through the list its caller shows.
 */
public class BestBeautifulLibImageService extends Service {
	/**
	 * The binder stores each caller's list by reference, so a BestLibsInfo changed here is the
	 * same object that the screens hold.
	 */
	private final Map<String, List<Map<String, BestLibsInfo>>> images = new HashMap<String, List<Map<String, BestLibsInfo>>>();
	/**
	 * Holds one listener per key; setListener with the same key replaces the earlier one.
	 */
	private final Map<String, ImageServiceListener> listeners = new HashMap<String, ImageServiceListener>();
	/**
	 * Uses the main looper, so the like's result is applied on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IBinder binder = new ImageBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	class ImageBinder extends Binder implements ImagePager {
		@Override
		public void putImages(String key, List<Map<String, BestLibsInfo>> list) {
			// A second put under the same key replaces the earlier list.
			images.put(key, list);
		}

		@Override
		public List<Map<String, BestLibsInfo>> getImages(String key) {
			// Returns null when nothing was put under key.
			return images.get(key);
		}

		@Override
		public void setListener(String key, ImageServiceListener listener) {
			listeners.put(key, listener);
		}

		@Override
		public void addGood(final String key, int position, final Runnable counted) {
			// position indexes the list stored under key, and each entry keeps its picture under
			// "bestLibsInfo".
			final BestLibsInfo info = images.get(key).get(position).get("bestLibsInfo");
			new Thread() {
				@Override
				public void run() {
					// The picture's id is URL-encoded before it goes into the GOOD_URL format.
					String body = HttpUtils.get(String.format(ApiConfig.GOOD_URL, Uri.encode(info.getId())));
					try {
						JSONObject json = new JSONObject(body);
						// Only result 1 counts; any other answer, or an exception, changes
						// nothing, and counted never runs.
						if (json.optInt("result") == 1) {
							final int count = json.getJSONObject("msg").optInt("goodCount");
							// Posting keeps setGoodCount, the runnable and the listener call
							// together on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									info.setGoodCount(count);
									counted.run();
									// The listener is looked up when the answer arrives, so a
									// listener that was replaced in the meantime is the one that
									// hears.
									if (listeners.get(key) != null) {
										listeners.get(key).onImagesChanged();
									}
								}
							});
						}
					} catch (Exception e) {
						// not counted: the picture keeps its likes
					}
				}
			}.start();
		}
	}
}
