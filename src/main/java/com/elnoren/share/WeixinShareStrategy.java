package com.elnoren.share;

import android.content.Context;
import android.widget.Toast;

import com.elnoren.share.model.ShareData;
import com.gartetor.weixin.WxClientApi;

/** Platform 4 sends the link to a WeChat chat, platform 5 to the WeChat moments. */
public class WeixinShareStrategy implements ShareStrategy {

	@Override
	public void share(Context context, ShareData shareData) {
		boolean sent = WxClientApi.getInstance(context).sendWebPage(shareData.getUrl(),
				shareData.getSubject(), shareData.getImage(), shareData.getContent(),
				shareData.getPlatform() == 5);
		if (!sent) {
			Toast.makeText(context, R.string.share_weixin_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
}
