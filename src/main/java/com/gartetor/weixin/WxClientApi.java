package com.gartetor.weixin;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * The app's door to WeChat (the WeChat open SDK): register the app, send a web page to a chat or
 * to the moments. The app's WeChat id is not in the code: APP_ID stays a placeholder.
 */
public class WxClientApi {
	private static final String APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	private static WxClientApi instance;
	private final IWXAPI api;

	private WxClientApi(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
	}

	public static synchronized WxClientApi getInstance(Context context) {
		if (instance == null) {
			instance = new WxClientApi(context.getApplicationContext());
		}
		return instance;
	}

	public boolean registerApp() {
		return api.registerApp(APP_ID);
	}

	/** false when WeChat did not take the page (not installed, or the app not registered). */
	public boolean sendWebPage(String url, String title, Bitmap thumb, String description,
			boolean toTimeline) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = title;
		message.description = description;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			message.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
