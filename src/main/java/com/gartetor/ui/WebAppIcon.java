package com.gartetor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartetor.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web app's own menu button (CLIENT_CUSTOM_MENU):
 * {"show":1,"iconUrl":"...","menuName":"...","jsOption":"script run on a tap"}.
 */
public class WebAppIcon {
	private int show;
	private String iconUrl;
	private String menuName;
	private String jsOption;

	/** null when info is not such an object. */
	public static WebAppIcon fromJson(String info) {
		try {
			JSONObject json = new JSONObject(info);
			WebAppIcon icon = new WebAppIcon();
			icon.show = json.optInt("show", 1);
			icon.iconUrl = json.optString("iconUrl", null);
			icon.menuName = json.optString("menuName", null);
			icon.jsOption = json.optString("jsOption", null);
			return icon;
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public int getShow() {
		return show;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getJsOption() {
		return jsOption;
	}

	/** Fetches the icon on a thread of its own; the callback gets null when it can't be had. */
	public void loadIconImage(final WebAppIconCallback callback) {
		new Thread() {
			@Override
			public void run() {
				byte[] data = HttpUtils.fetchBytes(iconUrl);
				callback.afterLoadIcon(data == null ? null
						: BitmapFactory.decodeByteArray(data, 0, data.length));
			}
		}.start();
	}
}
