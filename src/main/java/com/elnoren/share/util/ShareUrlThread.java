/*
 * Fetches a short share link on a background thread, then hands the share back to the main thread.
 * With a parameter list it first appends productId and shareId and requests the link from those
 * pairs; without one it sends the share's url text. A returned link replaces the share's url
 * before postShare runs the platform strategy; a null link means nothing is shared.
 */
package com.elnoren.share.util;

import android.content.Context;

import com.elnoren.share.ShareSettings;
import com.elnoren.share.model.ShareData;
import com.gartetor.util.AppGlobals;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class ShareUrlThread extends Thread{final List params;
final Context context;
final ShareData shareInfo;
final String shareText;

ShareUrlThread( List list, Context context, ShareData shareinfo, String Sharetext)
{
	super();
	this.params = list;
	this.context = context;
	shareInfo = shareinfo;
	shareText = Sharetext;
}

public void run()
{
	if(params != null)
	{
		BasicNameValuePair bnvp = new BasicNameValuePair("productId",AppGlobals.productId+"");
		params.add(bnvp);
		bnvp= new BasicNameValuePair("shareId",ShareSettings.shareId+"");
		params.add(bnvp);
	}
	
	String shareUrl = null;
	if(params != null)
	{
		shareUrl = ShareUtil.getShareUrlFromParamsDefault(params, context);
		shareInfo.setListParm(null);
	}else
	{
		shareUrl = ShareUtil.getShareUrlDefault(shareText, context);
	}
	if(shareUrl != null)
	{
		shareInfo.setUrl(shareUrl);
		ShareUtil.postShare(context,shareInfo);
	}
}}
