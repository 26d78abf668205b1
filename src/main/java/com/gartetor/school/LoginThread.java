/*
 * Background login that posts 3, fetches a key from the server and encrypts the password with a
 * key derived from it. It then requests login with area, school, account and encrypted password,
 * and branches on the result code. Code 1 saves credentials and profile to LoginPrefs and posts 0.
 * Code 2 posts 5 so the user can complete their info. Every other outcome, including any exception
 * caught in run, posts 1 with an error text.
 */
package com.gartetor.school;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.CryptoUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.Logger;

import java.io.File;

class LoginThread extends Thread {

	final CompleteInfoManager manager;
	private Context context;

	public LoginThread(CompleteInfoManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			doLogin();
		} catch (Exception e) {
			e.printStackTrace();
			manager.handler.obtainMessage(1,
					context.getString(R.string.login_error)).sendToTarget();
		}
	}

	private boolean doLogin() {
		manager.handler.obtainMessage(3).sendToTarget();

		String url = ApiConfig.LOGIN_KEY_URL;
		String result = CatalogParser.fetchText(url, "");
		String errorMsg = "";

		String uname = HttpUtils.encode(manager.account);

		// With no key, the login request is never sent and the key-failure text is reported.
		if (TextUtils.isEmpty(result)) {
			if (TextUtils.isEmpty("")) {
				errorMsg = context.getString(R.string.login_key_fail);
			}
			manager.handler.obtainMessage(1, errorMsg).sendToTarget();
			return false;
		}

		// encrypt the password with the key fetched from the server
		String pwd = manager.password;
		pwd = CryptoUtils.encrypt(pwd,
				CryptoUtils.deriveKey(result));

		// The encrypted value is encoded before being formatted into the URL, as the account name
		// is.
		pwd = HttpUtils.encode(pwd);

		url = String.format(ApiConfig.LOGIN_URL, manager.areaId,
				manager.schoolId, uname, pwd);
		LoginResultInfo info = CatalogParser.parseLoginResult(url);
		Logger.log(manager.tag, "login result:" + info.getResultCode()
				+ ", phone" + info.getPhone() + ", email" + info.getEmail());

		// Preferences are written before message 0 is posted, so listeners reading LoginPrefs in
		// loginFinish see the new values.
		if (info.getResultCode() == 1) {
			AnalyticsHelper.recordLogin(context);
			
			// 登录成功则保存登录信息
			LoginPrefs.saveLoginInfo(context, manager.account, manager.password,
					manager.areaId, manager.schoolId, info.getPhone(),
					info.getEmail());

			String uid = LoginPrefs.getUid(context);
			String fid = LoginPrefs.getFid(context);
			// When the returned uid or fid differs from the stored one, both local avatar files
			// are deleted before the new ids are saved.
			if (!uid.equals(info.getUid()) || !fid.equals(info.getFid())) {
				String avatarPath = LoginPrefs.getLocalHeadPicPath(context);
				String tempPath = LoginPrefs.getLocalMiniHeadPicPath(context);
				File avatar = new File(avatarPath);
				File temp = new File(tempPath);
				if (avatar.exists()) {
					avatar.delete();
				}
				if (temp.exists()) {
					temp.delete();
				}

				LoginPrefs.saveUid(context, info.getUid());
				LoginPrefs.saveFid(context, info.getFid());
			}
			
			LoginPrefs.saveUserId(context, info.getUserId());
			LoginPrefs.saveToken(context, info.getToken());
			LoginPrefs.setRealName(context, info.getNickname());
			LoginPrefs.saveDeptId(context, info.getDeptId());
			LoginPrefs.saveRoleId(context, info.getRoleId());
			LoginPrefs.saveSex(context, info.getSex());
			LoginPrefs.saveBirthday(context, info.getBirthday());
			LoginPrefs.saveAvatarUrl(context, info.getAvatarUrl());
			LoginPrefs.saveAuthKey(context, info.getAuthKey());

			// The success message carries the login URL as its result.
			LoginMessage lm = new LoginMessage(manager, url, context);
			manager.handler.obtainMessage(0, lm).sendToTarget();
		} else if (info.getResultCode() == 2) {
			// Outside an Activity the complete-info dialog cannot be shown. The state is set to
			// need-login and reported as an error, so a later checkLogin prompts the user.
			if (!(context instanceof Activity)) {
				LoginPrefs.setLoginState(context, LoginPrefs.STATE_NEED_LOGIN);
				manager.handler.obtainMessage(1,
						context.getString(R.string.login_error)).sendToTarget();
				return false;
			}
			LoginMessage lm = new LoginMessage(manager, info, context);
			manager.handler.obtainMessage(5, lm)
					.sendToTarget();
		} else {
			// "timeout" maps to the timeout text, and "error" or an empty or null message to the
			// generic text. Any other server message is shown as is.
			if ("timeout".equals(info.getMessage())) {
				errorMsg = context.getString(R.string.login_timeout);
			} else if ("error".equals(info.getMessage())) {
				errorMsg = context.getString(R.string.login_error);
			} else {
				errorMsg = info.getMessage();

				if (errorMsg == null || errorMsg.equals("")) {
					errorMsg = context.getString(R.string.login_error);
				}
			}
			manager.handler.obtainMessage(1, errorMsg).sendToTarget();

			return false;
		}

		return true;
	}
}
