/*
 * Submits completed user info (username, phone, userId) with the manager's school id, account and
 * password. The parsed result goes back to the manager tagged with the mode this runnable was
 * built with.
 */
package com.gartetor.school;

import android.content.Context;

import com.elnoren.core.util.StringUtils;
import com.gartetor.ApiConfig;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.HttpUtils;

public class LoginInfoRunnable implements Runnable {

	final CompleteInfoManager manager;
	private String userId;
	private String phone;
	private String username;
	private int mode;
	private Context context;

	public LoginInfoRunnable(CompleteInfoManager manager, int mode, String userId,
			String phone, String username, Context context) {
		this.manager = manager;
		this.userId = userId;
		this.phone = phone;
		this.username = username;
		this.mode = mode;
		this.context = context;
	}

	@Override
	public void run() {
		// Every string argument is encoded; the school id is formatted in directly.
		LoginResultInfo info = CatalogParser
				.parseCompleteInfo(String.format(ApiConfig.COMPLETE_INFO_URL,
						HttpUtils.encode(username), manager.schoolId,
						HttpUtils.encode(manager.account),
						HttpUtils.encode(manager.password),
						HttpUtils.encode(userId), HttpUtils.encode(phone)));
		// An empty userId becomes 0. A non-numeric one throws NumberFormatException out of run
		// before the manager is called.
		info.setUserId(StringUtils.isEmpty(userId) ? 0
				: Long.parseLong(userId));
		// The phone that was submitted overrides whatever the server returned.
		info.setPhone(phone);
		manager.onLoginResult(mode, info, context);
	}

}
