package com.elnoren.share;

import android.content.Context;

import com.elnoren.share.model.ShareItem;

import java.util.ArrayList;

/**
 * The share picker's targets. Each item's id is its platform (see ShareUtil), its type the icon
 * and its platform the name (string) that ShareItemView shows.
 */
public class ShareItemList extends ArrayList<ShareItem> {

	public ShareItemList(Context context) {
		add(new ShareItem(4, R.drawable.share_weixin, R.string.share_weixin_friend));
		add(new ShareItem(5, R.drawable.share_weixin_moments, R.string.share_weixin_moments));
		add(new ShareItem(1, R.drawable.share_sms, R.string.share_sms));
		add(new ShareItem(2, R.drawable.share_email, R.string.share_email));
		add(new ShareItem(6, R.drawable.share_copy, R.string.share_copy_link));
		add(new ShareItem(3, R.drawable.share_more, R.string.share_more));
	}
}
