package com.gartetor.ui;

import com.gartetor.ApiConfig;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * Loads the event's details (picture, text and the address of its rules page) into the page's
 * imageCache, then tells the page's handler: 1 loaded, 0 failed.
 */
class LoadAboutThread extends Thread {
	final BestBeautifulLibsAbout activity;

	LoadAboutThread(BestBeautifulLibsAbout activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int what = 0;
		try {
			JSONObject json = new JSONObject(HttpUtils.get(ApiConfig.ABOUT_URL));
			JSONObject msg = json.optJSONObject("msg");
			if (json.optInt("result") == 1 && msg != null) {
				activity.imageCache.put("image", new StringBuffer(msg.optString("image")));
				activity.imageCache.put("content", new StringBuffer(msg.optString("content")));
				activity.imageCache.put("url", new StringBuffer(msg.optString("url")));
				what = 1;
			}
		} catch (Exception e) {
			// no details: the page says so
		}
		activity.aboutHandler.obtainMessage(what).sendToTarget();
	}
}
