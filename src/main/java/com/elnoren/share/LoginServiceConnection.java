package com.elnoren.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.share.model.ShareData;

/** Platform 8 (the name is the one ShareUtil gives it): opens the shared link in the browser. */
public class LoginServiceConnection implements ShareStrategy {

	@Override
	public void share(Context context, ShareData shareData) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareData.getUrl()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
