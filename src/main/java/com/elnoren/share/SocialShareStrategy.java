/*
 * Joins the content and the link into one text, separated by a space, and starts an activity with
 * it. Platform 1 uses the SMS composer, platform 2 uses ShareUtil's email intent, and any other
 * platform uses a system chooser over plain-text senders.
 */
package com.elnoren.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.share.model.ShareData;
import com.elnoren.share.util.ShareUtil;

/** Platform 1 shares by text message, 2 by email, 3 with any app that takes text. */
public class SocialShareStrategy implements ShareStrategy {

	@Override
	public void share(Context context, ShareData shareData) {
		// A null part is dropped: content "Read this" with url "U" gives "Read this U", and a null
		// content gives just "U".
		String text = (shareData.getContent() == null ? "" : shareData.getContent() + " ")
				+ (shareData.getUrl() == null ? "" : shareData.getUrl());
		Intent intent;
		if (shareData.getPlatform() == 1) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
		} else if (shareData.getPlatform() == 2) {
			intent = ShareUtil.createEmailIntent(context);
			intent.putExtra(Intent.EXTRA_SUBJECT, shareData.getSubject());
			intent.putExtra(Intent.EXTRA_TEXT, text);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, shareData.getSubject());
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent = Intent.createChooser(intent, null);
		}
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
