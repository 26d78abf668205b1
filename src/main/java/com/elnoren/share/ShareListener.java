package com.elnoren.share;

import com.elnoren.share.document.ShareBean;

/**
 * The screen's side of the share picker. A share method returns true when the screen handled the
 * share; otherwise the picker shares getShareBean() itself through ShareUtil.
 */
public interface ShareListener {
	boolean shareByYixin();

	boolean shareByWeixinFriends();

	boolean shareByWeixinFriend();

	ShareBean getShareBean();
}
