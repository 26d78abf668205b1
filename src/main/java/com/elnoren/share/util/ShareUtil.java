/*
 * Starts a share and decides whether it can go out at once or must first get a short link from the
 * share service. share() picks a strategy by platform and either calls it directly or starts
 * ShareUrlThread, which calls the link helpers here and then postShare. Both link helpers read the
 * same JSON reply, result and msg.id, and build the short-link URL from the id.
 */
package com.elnoren.share.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.elnoren.core.util.Logger;
import com.elnoren.share.LoginServiceConnection;
import com.elnoren.share.ShareSettings;
import com.elnoren.share.ShareStrategy;
import com.elnoren.share.SocialShareStrategy;
import com.elnoren.share.TabInitRunnable;
import com.elnoren.share.WeixinShareStrategy;
import com.elnoren.share.model.ShareData;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.AppGlobals;
import com.gartetor.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for sharing. A share that waits for its short link gets its platform's strategy
 * again in ShareRunnable, on the main thread.
 */
public class ShareUtil {
	/**
	 * Reset by every share() call; postShare does not read it, since ShareRunnable builds its own
	 * strategy.
	 */
	static ShareStrategy shareStrategy;

	public static void share(Context context,ShareData shareData) {
		if(shareData==null)return;
		shareStrategy = createShareStrategy(shareData.getPlatform());
		if(shareStrategy==null)return;

		String shareurl = shareData.getUrl();
		List<NameValuePair> param = shareData.getListParm();
		// Direct path when there is neither url text nor a parameter list, or for types 5 and 7
		// whatever they carry; otherwise a link is fetched first.
		if ((StringUtils.isEmpty(shareurl)&& param==null) || shareData.getType() == 5 
				|| shareData.getType() == 7) {
			shareStrategy.share(context,shareData);
		} else {
			new ShareUrlThread(param,context,shareData,shareurl).start(); //在后台线程获取分享链接
		}
	}

	/**
	 * Platforms 1 to 3 and 4 to 5 each share a strategy type; 7 and any unlisted value give null,
	 * and share() then returns without sharing.
	 */
	static ShareStrategy createShareStrategy(int platform) {
		switch (platform) {
		case 1:
		case 2:
		case 3:
			return new SocialShareStrategy();
		case 4:
		case 5:
			return new WeixinShareStrategy();
		case 6:
			return new TabInitRunnable();
		case 8:
			return new LoginServiceConnection();
		default:
			return null;
		}
	}

	static void postShare(Context context,ShareData shareData) {
		// Runs the strategy on the main thread even when called from ShareUrlThread.
		new Handler(context.getMainLooper()).post(new ShareRunnable(context,shareData));
	}

	public static String getShareUrlDefault(String shareurl, Context context) {
		return getShareUrl(shareurl,context,-1);
	}

	public static String getShareUrl(String shareurl, Context context,int platform) {
		Handler mHandler = new Handler(context.getMainLooper());

		// In the ShareUrlThread flow the url text is non-empty here, since a null list with empty
		// text takes the direct path.
		shareurl += "&productId=" + AppGlobals.productId;

		shareurl += "&shareId=" + ShareSettings.shareId;
		String shareUrlAPI = "http://api.share.example/apis/other/getUrlHandle.jspx?" + shareurl;//分享的url
		String json = HttpUtils.get(shareUrlAPI);
		if (json != null) {
			try {
				JSONObject json1 = new JSONObject(json);
				if ("1".equals(json1.getString("result"))) {
					String id = json1.getJSONObject("msg").getString("id");
					if (!StringUtils.isEmpty(id)) {
						// Platforms 4 and 5 get the appType=wx form; the Default wrappers pass -1,
						// so their links never carry it.
						shareurl = String.format(platform == 4 || platform == 5
								?"http://api.share.example/url.ht?id=%s&appType=wx"
								: "http://api.share.example/url.ht?id=%s", id.trim());
						return shareurl;
					}
				}
			} catch (JSONException e) {
				Logger.error("ShareUtil", "getShareUrl error!", e);
			}
		} 
		// Reached on a null reply, a result other than "1", an empty id or a JSONException such as
		// a missing msg object.
		mHandler.post(new ShareErrorToast(context));
		return null;
	}

	public static String getShareUrlFromParams(List<NameValuePair> param, Context context,int platform) {
		Handler mHandler = new Handler(context.getMainLooper());
			
		String id = requestShareUrl(param, context);
		if (!StringUtils.isEmpty(id)) {
			String shareurl = String.format(platform == 4 || platform == 5
					?"http://api.share.example/url.ht?id=%s&appType=wx"
					: "http://api.share.example/url.ht?id=%s", id.trim());
			return shareurl;
		}
		// Unlike getShareUrl, failure here posts ShareUrlFailureRunnable rather than
		// ShareErrorToast.
		mHandler.post(new ShareUrlFailureRunnable(context));
		return null;
	}

	public static String getShareUrlFromParamsDefault(List<NameValuePair> param,
			Context context){
		return getShareUrlFromParams(param, context,-1);
	}
	
	public static String requestShareUrl(List<NameValuePair> param, Context context) {
		// Returns the trimmed id, or null on the same failures as getShareUrl, and posts nothing
		// itself.
		String json = HttpUtils.getStringWithParams("http://api.share.example/apis/other/getUrlHandle.jspx?",param);

		if (json != null) {
			try {
				JSONObject json1 = new JSONObject(json);
				if ("1".equals(json1.getString("result"))) {
					String id = json1.getJSONObject("msg").getString("id");
					if (!StringUtils.isEmpty(id)) {
						return id.trim();
					}
				}
			} catch (JSONException e) {
				Logger.error("ShareUtil", "getShareUrl error!", e);
			}
		}
		return null;
	}

	/***
	 * 判断是否有应用程序可以处理该Intent
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	public static Intent createEmailIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// android 自带邮件客户端
		intent.setComponent(new ComponentName("com.android.email",
				"com.android.email.activity.MessageCompose"));
		if (!canResolveIntent(context, intent)) {
			// gmail客户端
			intent.setComponent(new ComponentName("com.google.android.gm",
					"com.google.android.gm.ComposeActivityGmail"));
			if (!canResolveIntent(context, intent)) {
				// 没有对应客户端使用选择框
				intent.setComponent(null);
			}
		}
		// With the component cleared, the intent is matched by the SEND action and this email MIME
		// type.
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * 将Bitmap压缩为PNG，转化为二进制数组
	 * @param bitmap 位图
	 * @param needRecycle 是否需要回收图片
	 */
	public static byte[] compressBitmapToPng(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress, when the bytes are already in the stream; the caller
			// must not use the bitmap afterwards.
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the bytes were already copied out.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
