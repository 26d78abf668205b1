/*
 * Shows the share picker in one of two ways. Without a callback, it opens a SharePopupWindow that
 * works with the listener and shares by itself. With a callback, it opens a list dialog over a
 * ShareAdapter and passes the picked platform, along with the current targetId and targetName, to
 * the callback.
 */
package com.elnoren.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnoren.share.adapter.ShareAdapter;
import com.elnoren.share.model.ShareData;
import com.elnoren.share.util.ShareUtil;

/**
 * Shows the share picker for a screen.
 */
public class ShareHelper {
	private final Activity activity;
	private final ShareListener listener;
	/**
	 * Set only by the callback constructor; whether it is null decides which picker
	 * showShareDialog opens.
	 */
	private ShareCallback callback;
	/**
	 * Passed unchanged to the callback on each pick, so it must be set before the dialog is
	 * tapped; it stays null if never set.
	 */
	private String targetId;
	private String targetName;

	public ShareHelper(Activity activity, ShareListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** A picker that hands the chosen target to callback, which then calls shareContent. */
	public ShareHelper(Activity activity, ShareCallback callback) {
		this(activity, (ShareListener) null);
		this.callback = callback;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * Overwrites any platform already on data, since ShareUtil chooses the strategy by this
	 * number.
	 */
	public void shareContent(ShareCallback.Platform platform, ShareData data) {
		data.setPlatform(platform.getId());
		ShareUtil.share(activity, data);
	}

	public void showShareDialog() {
		if (callback == null) {
			new SharePopupWindow(activity, listener).show();
			return;
		}
		final ShareAdapter adapter = new ShareAdapter(activity);
		new AlertDialog.Builder(activity).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The clicked row's item id is taken as the platform number.
				callback.onShareTo(new ShareCallback.Platform((int) adapter.getItemId(which)), targetId, targetName);
			}
		}).show();
	}
}
