package com.elnoren.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.elnoren.share.model.ShareData;

/** Platform 6 (the name is the one ShareUtil gives it): copies the link to the clipboard. */
public class TabInitRunnable implements ShareStrategy {

	@Override
	public void share(Context context, ShareData shareData) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(shareData.getSubject(), shareData.getUrl()));
		Toast.makeText(context, R.string.share_link_copied, Toast.LENGTH_SHORT).show();
	}
}
