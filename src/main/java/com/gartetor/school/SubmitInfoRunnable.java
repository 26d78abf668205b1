/*
 * Builds the submit URL from the manager's school id, account and password plus this runnable's
 * own fields, URL-encoding each text value. It parses the answer with CatalogParser and passes it
 * to manager.onLoginResult with code 0.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.ApiConfig;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.HttpUtils;

/**
 * Sends the phone, email and check code of the complete-info dialog and hands the answer to the
 * manager.
 */
class SubmitInfoRunnable implements Runnable {

	final CompleteInfoManager manager;
	private final long userId;
	private final String phone;
	private final String email;
	private final String checkcode;
	private final Context context;

	SubmitInfoRunnable(CompleteInfoManager manager, long userId, String phone, String email,
			String checkcode, Context context) {
		this.manager = manager;
		this.userId = userId;
		this.phone = phone;
		this.email = email;
		this.checkcode = checkcode;
		this.context = context;
	}

	@Override
	public void run() {
		LoginResultInfo info = CatalogParser.parseCompleteInfo(String.format(
				ApiConfig.SUBMIT_INFO_URL, manager.schoolId, HttpUtils.encode(manager.account),
				HttpUtils.encode(manager.password), userId, HttpUtils.encode(phone),
				HttpUtils.encode(email), HttpUtils.encode(checkcode)));
		// The user id and phone come from the request, not from the answer, and are set before the
		// result is handed on.
		info.setUserId(userId);
		info.setPhone(phone);
		manager.onLoginResult(0, info, context);
	}
}
