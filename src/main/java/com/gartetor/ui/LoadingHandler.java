package com.gartetor.ui;

import android.os.Handler;
import android.os.Message;

import com.gartetor.util.ToastUtil;

/**
 * Tells the user why the borrowing information stays empty (1: nothing to show, 2: no network)
 * and closes the loading screen.
 */
class LoadingHandler extends Handler {

	final BorrowingInformationLoading activity;

	LoadingHandler(BorrowingInformationLoading activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.emptyMessage) {
			ToastUtil.showError(activity);
		} else if (msg.what == activity.errorMessage) {
			ToastUtil.showNoNetwork(activity);
		}
		activity.finish();
	}
}
