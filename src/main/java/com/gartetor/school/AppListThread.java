/*
 * Background thread that fetches one page of web apps matching a keyword, parses the response and
 * hands the list to the manager. When the manager reports a change, it posts message 4 so the
 * handler refreshes listeners. The URL carries client id, page, size, the encoded keyword, the app
 * version and screen density, plus the channel when one is set. The cancelled flag is read only
 * after the response is parsed, so cancelling never stops a request already sent.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elnoren.core.util.StringUtils;
import com.gartetor.ApiConfig;
import com.gartetor.document.WebAppInfo;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.ClientInfo;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

class AppListThread extends Thread {

	final CompleteInfoManager manager;
	private String keyword;
	private int page;
	private int size;
	private boolean cancelled;
	private Context context;

	public AppListThread(CompleteInfoManager manager, int page, int size,
			String keyword, Context context) {
		this.manager = manager;
		this.page = page;
		this.size = size;
		this.keyword = keyword;
		this.context = context;
	}

	@Override
	public void run() {
		// Starts empty, so if the package lookup fails the URL gets an empty version unless an
		// override is set.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A non-empty override always replaces the installed versionName.
		if (!StringUtils.isEmpty(ClientInfo.versionOverride)) {
			version = ClientInfo.versionOverride;
		}

		String encodedKeyword;
		try {
			// If encoding fails, the raw keyword is used as is.
			encodedKeyword = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			encodedKeyword = keyword;
			e.printStackTrace();
		}
		// The channel template takes the channel before the density argument, so the two argument
		// orders differ.
		String url = StringUtils.isEmpty(ClientInfo.channel) ? String.format(
				ApiConfig.APP_LIST_URL, ClientInfo.clientId, page, size,
				encodedKeyword, version,
				DisplayUtil.getDisplayMetrics(context.getApplicationContext()).densityDpi)
				: String.format(ApiConfig.APP_LIST_URL_WITH_CHANNEL,
						ClientInfo.clientId, page, size, encodedKeyword, version,
						ClientInfo.channel,
						DisplayUtil.getDisplayMetrics(context.getApplicationContext()).densityDpi);

		String present = HttpUtils.get(url);

		ArrayList<WebAppInfo> apps = new ArrayList<WebAppInfo>();
		// Only a parse result of 1 counts as success; anything else posts nothing.
		if (CatalogParser.parseAppList(present, apps, new ArrayList()) == 1
				&& !cancelled) {
			// Passes the requested page size, not the number of apps parsed.
			if (manager.syncWebApps(this.size, keyword, apps, context)) {
				manager.handler.obtainMessage(4).sendToTarget();
			}
		}
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public int getPage() {
		return page;
	}

	public int getSize() {
		return size;
	}

	public String getKeyword() {
		return keyword;
	}

}
