/*
 * Asks the server to send a verification code to the given mobile number, then starts a countdown
 * on the manager's handler one second later.
 */
package com.gartetor.school;

import android.content.Context;
import android.os.Message;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.task.RequestCallback;
import com.gartetor.util.HttpUtils;

class CheckCodeCallback implements RequestCallback {

	final CompleteInfoManager manager;
	final String mobile;
	final Context context;

	CheckCodeCallback(CompleteInfoManager manager, String mobile, Context context) {
		super();
		this.manager = manager;
		this.mobile = mobile;
		this.context = context;
	}

	@Override
	public void execute() {
		HttpUtils.request(
				String.format(ApiConfig.SEND_CHECK_CODE_URL, mobile), true);

		// 修改“发送验证码”按钮的文字
		int time = 60;
		// arg1 holds the remaining seconds, and obj is the format string the handler fills with
		// them. The handler re-posts each second with one less, so 60 gives about a minute before
		// resending is allowed.
		Message msg = manager.handler.obtainMessage(7, time, 0);
		msg.obj = context.getString(R.string.check_code_sended);
		manager.handler.sendMessageDelayed(msg, 1000);
	}

}
