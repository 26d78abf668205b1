package com.elnoren.share;

import android.content.Context;

import com.elnoren.share.model.ShareData;

/** How one platform shares (ShareUtil picks one by the data's platform). */
public interface ShareStrategy {
	void share(Context context, ShareData shareData);
}
