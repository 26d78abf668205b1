package com.gartetor.school;

import android.content.Context;

/**
 * What a login step hands to the login manager's handler: its result (the login URL or a
 * LoginResultInfo, or a text) and the context it ran for.
 */
class LoginMessage {

	final Object result;
	final Context context;
	final String text;

	LoginMessage(CompleteInfoManager manager, Object result, Context context) {
		this.result = result;
		this.context = context;
		this.text = result instanceof String ? (String) result : null;
	}

	Object getResult() {
		return result;
	}

	Context getContext() {
		return context;
	}
}
