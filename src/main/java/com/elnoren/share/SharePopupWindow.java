/*
 * A popup holding a three-column grid of share targets, shown at the bottom of the activity's
 * window. A tap first dismisses the popup. For platforms 4 and 5 it then lets the listener share
 * by itself. If the platform is another one, or the listener returns false, the listener's
 * ShareBean is stamped with the tapped platform and passed to ShareUtil.
 */
package com.elnoren.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.elnoren.share.adapter.ShareAdapter;
import com.elnoren.share.model.ShareData;
import com.elnoren.share.util.ShareUtil;

/**
 * The share picker at the bottom of the screen. WeChat targets ask the listener first; what the
 * listener does not handle is shared from its ShareBean through ShareUtil.
 */
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final Activity activity;
	private final ShareListener listener;

	public SharePopupWindow(Activity activity, ShareListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		grid.setBackgroundColor(0xfff5f5f5);
		grid.setAdapter(new ShareAdapter(activity));
		grid.setOnItemClickListener(this);
		setContentView(grid);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set, the outside-touch setting can close the popup; the transparent
		// color leaves the grid's own color showing.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// The row id is the platform number; a tap on platform 1, for example, skips the
		// listener's share methods and goes straight to ShareUtil.
		int platform = (int) id;
		boolean handled = false;
		if (platform == 4) {
			handled = listener.shareByWeixinFriend();
		} else if (platform == 5) {
			handled = listener.shareByWeixinFriends();
		}
		if (!handled) {
			// The object getShareBean returns is changed in place: its platform is overwritten on
			// every tap that reaches this step.
			ShareData data = listener.getShareBean();
			data.setPlatform(platform);
			ShareUtil.share(activity, data);
		}
	}
}
