/*
 * Binder through which clients check the login state and register LoginListeners on the service's
 * listener group. The checkLogin overloads default showDialog to true and requestCode to
 * Integer.MIN_VALUE.
 */
package com.gartetor.school;

import android.content.Context;
import android.os.Binder;

import com.elnoren.core.widget.CustomDialog;
import com.gartetor.R;

public class LoginBinder extends Binder {

	final LoginService manager;

	public LoginBinder(LoginService manager) {
		this.manager = manager;
	}

	public boolean checkLogin(Context context) {
		return checkLogin(context, true);
	}

	public boolean checkLogin(Context context, int requestCode) {
		return checkLogin(context, true, requestCode);
	}

	public boolean checkLogin(Context context, boolean showDialog) {
		// Integer.MIN_VALUE is the sentinel the redirect listener reads as "start without
		// expecting a result".
		return checkLogin(context, showDialog, Integer.MIN_VALUE);
	}

	/**
	 * Returns true only for STATE_NEED_LOGIN, even when showDialog suppresses the prompt.
	 * STATE_UNVERIFIED asks the service to verify and returns false, as does any other state.
	 */
	public boolean checkLogin(Context context, boolean showDialog,
			int requestCode) {
		if (LoginPrefs.getLoginState(context) == LoginPrefs.STATE_NEED_LOGIN) {
			showLoginDialog(context, showDialog, requestCode);
			return true;
		} else if (LoginPrefs.getLoginState(context) == LoginPrefs.STATE_UNVERIFIED) {
			manager.checkLogin(context);
		}

		return false;
	}

	private void showLoginDialog(final Context context,
			final boolean showDialog, final int requestCode) {
		if (!showDialog) {
			return;
		}
		// Yes hands off to the login redirect; No only closes the dialog.
		new CustomDialog(context).setMessage(R.string.please_login_msg)
				.setPositiveButton(R.string.yes, new LoginRedirectClickListener(this, context, requestCode))
				.setNegativeButton(R.string.no, null).show();
	}

	public void addListener(LoginListener l) {
		manager.listenerGroup.addListener(l);
	}

	public void removeListener(LoginListener l) {
		manager.listenerGroup.removeListener(l);
	}
}
