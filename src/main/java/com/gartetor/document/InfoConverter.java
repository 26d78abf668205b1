package com.gartetor.document;

import android.content.Context;

/**
 * Converts between a web app of the app list and the subscription row that shows it.
 */
public class InfoConverter {

	public static WebAppInfo toWebApp(RssCollectionsInfo info, Context context) {
		return new WebAppInfo(info.getId(), info.getName(), info.getUrl(), info.getLogoUrl(),
				info.getType(), info.getDefaultFlag());
	}

	public static RssCollectionsInfo toRssCollection(WebAppInfo app) {
		RssCollectionsInfo info = new RssCollectionsInfo();
		info.setId(app.getAppId());
		info.setName(app.getName());
		info.setUrl(app.getUrl());
		info.setLogoUrl(app.getLogoUrl());
		info.setType(app.getType());
		info.setDefaultFlag(app.getDefaultFlag());
		return info;
	}
}
