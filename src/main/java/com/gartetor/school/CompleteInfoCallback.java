/*
 * Receives values from the complete-info dialog and routes them by count: a single value is a
 * phone that gets a check code, and otherwise phone, email and check code are submitted for the
 * user on a new thread.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.document.LoginResultInfo;

class CompleteInfoCallback implements ResultCallback {

	final CompleteInfoManager owner;
	final Context context;
	final LoginResultInfo info;

	CompleteInfoCallback(CompleteInfoManager owner, Context context,
			LoginResultInfo info) {
		this.owner = owner;
		this.context = context;
		this.info = info;
	}

	@Override
	public void onResult(Object... result) {
		if (result.length == 1) {
			String phone = (String) result[0];
			owner.sendCheckCode(context, phone);
		} else {
			String phone = (String) result[0];
			String email = (String) result[1];
			String checkcode = (String) result[2];
			SubmitInfoRunnable runner = new SubmitInfoRunnable(owner,
					info.getUserId(), phone, email, checkcode, context);
			new Thread(runner).start();
		}
	}
}
