package com.gartetor.school;

import android.content.DialogInterface;

/**
 * Logs in again with the account the manager holds.
 */
class RetryClickListener implements DialogInterface.OnClickListener {

	final CompleteInfoManager manager;

	RetryClickListener(CompleteInfoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new LoginThread(manager, manager.context).start();
	}
}
