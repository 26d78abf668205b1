package com.elnoren.share.util;

import android.content.Context;

import com.elnoren.share.model.ShareData;

/**
 * Reads the static strategy when it runs, so a share started in between decides which strategy is
 * used.
 */
final class ShareRunnable implements Runnable {
	final Context context;
	final ShareData shareInfo;
	
	ShareRunnable(Context context,ShareData shareData) {
		super();
		this.context = context;
		this.shareInfo = shareData;
	}

	public void run() {
		ShareUtil.shareStrategy.share(context,shareInfo);
	}
}
