package com.gartetor.school;

import android.content.Context;

/**
 * The reason a complete-info submission failed, shown in the retry dialog (message 8).
 */
class LoginErrorRunnable extends LoginMessage {

	LoginErrorRunnable(CompleteInfoManager manager, String reason, Context context) {
		super(manager, reason, context);
	}
}
