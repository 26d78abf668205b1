/*
 * Opens a message the user picked: it marks the message read locally, sends a read receipt in the
 * background, then shows the body. A body already cached in MessageDao is dispatched at once.
 * Otherwise a MessageDetailTask downloads it, and OpenMessageCallback later dispatches and caches
 * it. dispatchBody parses the body as JSON and starts the activity matching the type id, using
 * currentMenu for titles, and the read listener is told after either path.
 */
package com.gartetor.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.ApiConfig;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.opds.OpdsBookDetailActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.util.ToastUtil;
import com.gartetor.school.LoginPrefs;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;
import com.gartetor.ui.WebAppViewerActivity;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.gartetor.ui.rss.ShareCallBackRssActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageOpener {

	/**
	 * Used for preferences, toasts and starting activities, and read by the read receipt and the
	 * callback.
	 */
	Context context;

	/**
	 * Local store of profiles, bodies and categories; OpenMessageCallback also uses it to cache
	 * downloaded bodies.
	 */
	MessageDao database;

	/**
	 * Optional; while it is null nobody is told that a message was opened.
	 */
	OnMessageReadListener readListener;

	/**
	 * The message being opened, handed to the read listener.
	 */
	MessageProfile message;

	/**
	 * Category of the last opened message. The category stored for the current school wins over
	 * the one the message carries, and its name becomes the viewer title.
	 */
	private MessageCenterMenu currentMenu;
	/**
	 * Sent with each read receipt; it stays null until setClientId is called.
	 */
	String clientId;

	public MessageOpener(Context context) {
		this.context = context;
		database = new MessageDao(context);
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Changes the passed message in place, setting unread to 0. With a cached body the listener
	 * fires before this returns; otherwise it fires only when the download task finishes.
	 */
	public void openMessage(MessageProfile message) {
		this.message = message;
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		// Set on every open, including messages that were already read; nothing in this class
		// reads the flag back.
		settings.edit().putBoolean("message_center_read_state_changed", true).commit();
		// The receipt goes out before the body is loaded, on its own thread; ids of 0 or less send
		// nothing.
		sendReadReceipt(message.getId());
		if (message.getUnread() != 0) { // set read
			message.setUnread(0);
			database.updateProfile(message);
		}
		MessageBody body = database.queryBody(message.getId());
		// The school id from login settings narrows the category lookup. When no stored category
		// matches, the message's own category is used, and that may itself be null.
		currentMenu = database.queryCategory(message.getCataid(), LoginPrefs.getSchoolId(context));
		if (currentMenu == null) {
			currentMenu = message.getCategory();
		}
		if (body != null) {
			dispatchBody(body);
			if (readListener != null) {
				readListener.onRead(message);
			}
		} else {
			MessageDetailTask task = new MessageDetailTask(context, message);
			task.setListener(new OpenMessageCallback(this));
			task.execute(new String[0]);
		}
	}

	/**
	 * 1 RSS频道 2：RSS文章 4论文 5报纸
	 * 
	 * @param body
	 */
	void dispatchBody(MessageBody body) {
		// Type ids outside 1 to 10 open nothing. Any parse or start failure is caught and reported
		// with the string resource 2131689971 instead of propagating.
		int typeId = body.getTypeId();
		String content = body.getBody();
		// A null or empty body shows the string resource 2131690096 and opens nothing.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(context, 2131690096);
			return;
		}
		try {
			if (typeId == 1) {
				openRssChannel(content);
			} else if (typeId == 3) {
				// 显示图书详情
				openWeiXinDetail(content);
			} else if (typeId == 4) {
				// 期刊论文
				openJournalDetail(content);
			} else if (typeId == 5) {
				// 显示某期报纸
				openNewspaper(content);
			} else if (typeId == 2) {
				// rss文章详情
				openRssArticle(content);
			} else if (typeId == 6) {
				// OPDS图书
				openBook(content);
			} else if (typeId == 8) {
				// html文本
				openHtmlContent(content);
			} else if (typeId == 7) {
				// 纯文本
				openTextContent(content);
			} else if (typeId == 9) {
				// 视频
				openVideo(content);
			} else if (typeId == 10) {
				// Type 10 is accepted, but handleUnsupported does nothing with it.
				handleUnsupported(content);
			}
		} catch (Exception e) {
			ToastUtil.showToast(context, 2131689971);
		}
	}

	private void handleUnsupported(String content) {
	}

	/**
	 * Hands the raw JSON to the video player unparsed, so a malformed body does not throw here.
	 */
	private void openVideo(String json) {
		Intent videoPlay = new Intent(context, SsvideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("videoType", 1);
		bundle.putBoolean("canTraceAfter", true);
		bundle.putInt("moduleId", 6);
		bundle.putString("from", "webapp");
		bundle.putString("videoListString", json);
		videoPlay.putExtras(bundle);
		context.startActivity(videoPlay);
	}

	/**
	 * Text and HTML differ only in whether content goes to setText or setHtml. A missing content
	 * key gives an empty page, while a body that is not JSON throws back to dispatchBody.
	 */
	private void openTextContent(String content) throws JSONException {
		WebViewerParams params = new WebViewerParams();
		if (currentMenu != null) {
			params.setTitle(currentMenu.getName());
		}
		params.setType(1);
		JSONObject json = new JSONObject(content);
		String body = json.has("content") ? json.getString("content") : "";
		params.setText(body);
		Intent intent = new Intent(context, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		context.startActivity(intent);
	}

	private void openHtmlContent(String content) throws JSONException {
		WebViewerParams params = new WebViewerParams();
		if (currentMenu != null) {
			params.setTitle(currentMenu.getName());
		}
		params.setType(1);
		JSONObject json = new JSONObject(content);
		String body = json.has("content") ? json.getString("content") : "";
		params.setHtml(body);
		Intent intent = new Intent(context, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		context.startActivity(intent);
	}

	/**
	 * Copies the OPDS fields with optString, so missing keys become empty strings rather than
	 * errors; the dxid value is stored as the ssid.
	 */
	private void openBook(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		SearchResultInfo bookInfo = new SearchResultInfo();
		bookInfo.setAuthor(json.optString("author"));
		bookInfo.setCoverUrl(json.optString("bookCover"));
		bookInfo.setBookUrl(json.optString("bookPath"));
		bookInfo.setCategory(json.optString("category"));
		bookInfo.setSsid(json.optString("dxid"));
		bookInfo.setIssued(json.optString("issued"));
		bookInfo.setSummary(json.optString("summary"));
		bookInfo.setTitle(json.optString("title"));
		Intent intent = new Intent(context, OpdsBookDetailActivity.class);
		intent.putExtra(OpdsBookDetailActivity.searchResultInfo, bookInfo);
		context.startActivity(intent);
	}

	/**
	 * Starts the RSS activity with the article id, the dxid as chnlUuid and type 2; pubDate and
	 * title are read but not used.
	 */
	private void openRssArticle(String json) throws JSONException {
		JSONObject content = new JSONObject(json);
		String chnlUuid = content.optString("dxid");
		String id = content.optString("id");
		content.optString("pubDate");
		content.optString("title");
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("type", 2);
		intent.putExtra("chnlUuid", chnlUuid);
		intent.setClass(context, ShareCallBackRssActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The issue id comes from key d and the owner from dxNumber, and they fill URL_NEWSPAPER_JSON
	 * owner first, then id.
	 */
	private void openNewspaper(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		String id = json.optString("d", "");
		String newspaperOwn = json.optString("dxNumber", "");
		json.optString("languageType", "");
		String title = json.optString("title", "");
		String jsonurl;
		jsonurl = String.format(ApiConfig.URL_NEWSPAPER_JSON, newspaperOwn, id);

		Intent newspaperIntent = new Intent();
		newspaperIntent.putExtra("title", title);
		newspaperIntent.putExtra("jsonurl", jsonurl);
		newspaperIntent.putExtra("dxid", newspaperOwn);
		newspaperIntent.setClass(context, NewsPaperWebViewer.class);

		context.startActivity(newspaperIntent);
	}

	/**
	 * A languageType of "0" sets the Chinese-language flag; any other value, including a missing
	 * key, clears it.
	 */
	private void openJournalDetail(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		String resid = json.optString("d", "");
		String resOwn = json.optString("dxNumber", "");
		String isChinese = json.optString("languageType", "");
		json.optString("isbn", "");
		json.optString("publishdate", "");
		json.optString("title", "");

		Bundle bundle = new Bundle();
		bundle.putCharSequence(JournalDetailActivity.KEY_RES_ID, resid);
		bundle.putCharSequence(JournalDetailActivity.KEY_RES_OWN, resOwn);
		bundle.putBoolean("JournalDetailActivity_lanuage_chinese", isChinese.equals("0"));
		bundle.putInt(JournalDetailActivity.KEY_FROM_TYPE, 3);

		Intent newspaperIntent = new Intent();
		newspaperIntent.putExtras(bundle);
		newspaperIntent.setClass(context, JournalDetailActivity.class);

		context.startActivity(newspaperIntent);
	}

	/**
	 * Type 3 bodies use the same keys as journals but go to the loading activity with the book
	 * detail keys and loading type 1.
	 */
	private void openWeiXinDetail(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		String resid = json.optString("d", "");
		String resOwn = json.optString("dxNumber", "");
		String isChinese = json.optString("languageType", "");
		json.optString("isbn", "");
		json.optString("publishdate", "");
		json.optString("title", "");

		Bundle bundle = new Bundle();
		bundle.putCharSequence(BookDetailActivity.KEY_RES_ID, resid);
		bundle.putCharSequence(BookDetailActivity.KEY_RES_OWN, resOwn);
		bundle.putBoolean(BookDetailActivity.KEY_IS_CHINESE, isChinese.equals("0"));
		bundle.putInt("_key_WeiXinLoading_type", 1);

		Intent newspaperIntent = new Intent();
		newspaperIntent.putExtras(bundle);
		newspaperIntent.setClass(context, WeiXinLoadingActivity.class);

		context.startActivity(newspaperIntent);
	}

	/**
	 * The channel id comes from id and the uuid from siteID, and the activity is started with type
	 * 5.
	 */
	private void openRssChannel(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		String cid = json.optString("id");
		json.optString("pubDate");
		String uuid = json.optString("siteID");
		json.optString("title");

		Intent intent = new Intent();
		intent.putExtra("id", cid);
		intent.putExtra("type", 5);
		intent.putExtra("chnlUuid", uuid);
		intent.setClass(context, ShareCallBackRssActivity.class);
		context.startActivity(intent);
	}

	public void setReadListener(OnMessageReadListener readListener) {
		this.readListener = readListener;
	}

	/**
	 * Told once a message has been opened (or failed to open), with that message.
	 */
	public interface OnMessageReadListener {
		void onRead(MessageProfile message);
	}

	private void sendReadReceipt(int messageId) {
		if (messageId <= 0)
			return;
		Thread thread = new Thread(new ReadReceiptRunnable(this, messageId));
		thread.start();
	}

}
