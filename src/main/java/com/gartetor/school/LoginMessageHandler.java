/*
 * Turns messages posted by login threads into actions on the manager, keyed by msg.what: 0
 * success, 1 error, 3 begin, 4 refresh, 5 complete-info dialog, 7 countdown, 8 retry dialog. It is
 * built without a Looper, so it processes messages on the thread that created it; the views
 * touched in case 7 must belong to that thread.
 */
package com.gartetor.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartetor.document.LoginResultInfo;
import com.gartetor.util.Logger;

class LoginMessageHandler extends Handler {

	final CompleteInfoManager manager;

	LoginMessageHandler(CompleteInfoManager manager){
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // login done
		{
			Logger.log(manager.tag, "login ok");

			// The success obj may be null; only then is the login state left unchanged, while
			// listeners and the broadcast still run.
			LoginMessage lm = (LoginMessage) msg.obj;
			if (lm != null) {
				LoginPrefs.setLoginState(lm.context, LoginPrefs.STATE_LOGGED_IN);
			}

			manager.listeners.loginFinish(0);
			if (manager.context != null) {
				// Success and error both broadcast the same action, told apart by login_status
				// true or false.
				Intent intent = new Intent("action_br_login_completed");
				intent.putExtra("login_status", true);
				manager.context.sendBroadcast(intent);
			}
			break;
		}
		case 1: // login error
		{
			// The error obj must be a non-null String, since it is both toString'd and cast.
			Logger.log(manager.tag, "login error:" + msg.obj.toString());

			manager.listeners.loginError(0,
					(String) msg.obj);
			if (manager.context != null) {
				Intent intent = new Intent("action_br_login_completed");
				intent.putExtra("login_status", false);
				manager.context.sendBroadcast(intent);
			}
			break;
		}
		case 3: // login begin
		{
			Logger.log(manager.tag, "login LOGIN_BEGIN");
			manager.listeners
					.loginStart(0);
			break;
		}
		case 5: // user info has to be completed
		{
			Logger.log(manager.tag, "login COMPLETE_INFO");

			if (msg.obj != null) {
				LoginMessage lm = (LoginMessage) msg.obj;
				manager.showCompleteInfoDialog(
						(LoginResultInfo) lm.getResult(), lm.getContext());
			}

			break;
		}
		case 8: // show retry dialog
		{
			if (msg.obj != null) {
				LoginMessage lm = (LoginMessage) msg.obj;
				manager.showRetryDialog(lm.context,
						(String) lm.text);
			}
			break;
		}
		case 7: // check code countdown
		{
			// 在主线程中执行，修改按钮文字

			int time = msg.arg1;
			// Trace from 60: the text shows 60, and 59 is posted a second later, and so on. When 0
			// arrives, the status text hides and the send button returns.
			if (time > 0) { // 倒计时n秒
				manager.sendCodeButton.setVisibility(View.GONE);
				manager.statusText.setVisibility(View.VISIBLE);
				String str = (String) msg.obj;
				manager.statusText.setText(String.format(str, time));
				Message msg1 = obtainMessage(7, time - 1, 0);
				msg1.obj = str;
				manager.handler.sendMessageDelayed(msg1, 1000);
			} else { // 倒计数完毕，允许用户再次点击按钮发送验证码
				manager.statusText.setVisibility(View.GONE);
				manager.sendCodeButton.setVisibility(View.VISIBLE);
			}

			break;
		}
		case 4: // update UI
		{
			manager.listeners
					.updateUI(0);
			break;
		}
		default:
			break;
		}
	}
}
