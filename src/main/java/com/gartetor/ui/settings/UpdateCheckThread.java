package com.gartetor.ui.settings;

import com.elnoren.document.Global;
import com.elnoren.util.CoreConfig;
import com.gartetor.ApiConfig;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * Asks the server for the newest version into Global (empty when it cannot be had), then tells
 * the about screen's handler.
 */
class UpdateCheckThread extends Thread {
	final AboutSuperlibActivity activity;

	UpdateCheckThread(AboutSuperlibActivity activity) {
		this.activity = activity;
		activity.updating = true;
	}

	@Override
	public void run() {
		Global.verName = "";
		Global.updateInfo = "";
		try {
			JSONObject json = new JSONObject(HttpUtils.get(String.format(ApiConfig.UPDATE_URL, CoreConfig.packageName)));
			Global.verName = json.optString("verName");
			Global.updateInfo = json.optString("updateInfo");
			Global.apkUrl = json.optString("apkUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(0);
	}
}
