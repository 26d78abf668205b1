package com.elnoren.share.util;

import android.content.Context;

import com.elnoren.share.model.ShareData;

/**
 * Shares with the strategy of the share's own platform, whatever share was started in between.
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
		ShareUtil.createShareStrategy(shareInfo.getPlatform()).share(context,shareInfo);
	}
}
