/*
 * Fetches one message's body in the background and reports either a MessageBody or an error string
 * to the base class's callback. The constructor injects uniqueId through RoboGuice, so the context
 * it gets must be one RoboGuice can serve. fetchMessageDetail calls the message-detail endpoint
 * and requires result 1 and a msg object. For type 6 it makes a second request to the
 * epubBookDetail endpoint, keyed by the body's dxid, and uses that response's msg as the body.
 * Each failure sets errorMessage and returns null, which notifyResult reports instead.
 */
package com.gartetor.messagecenter;

import android.content.Context;
import android.text.TextUtils;

import com.gartetor.R;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Locale;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class MessageDetailTask extends AsyncTaskBase {

	
	@Inject
	@Named("uniqueId")
	private String uniqueId;
	
	private MessageProfile message;
	private Context context;
	private String errorMessage;
	
	@Override
	protected void deliverResult(Object result) {
		notifyResult((MessageBody) result);
	}

	@Override
	protected Object runInBackground(Object[] params) {
		return fetchMessageDetail((String[]) params);
	}
	
	public MessageDetailTask(Context context, MessageProfile msg) {
		this.context = context;
		this.message = msg;
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
	}

	

	
	
	protected MessageBody fetchMessageDetail(String... params) {
		String urlTemplate = "http://mc.api.example/apis/message/messageDetail.jspx?id=%d&uid=%s&receiver=%s&clientType=android";
		// The URL is formatted with the default locale, and uid is "" when none is stored.
		String url = String.format(Locale.getDefault(), urlTemplate, message.getId(), getUid(), uniqueId);
		try {
			String resultStr = HttpUtils.fetchString(url);
			if (TextUtils.isEmpty(resultStr)) {
				errorMessage = getStringRes(R.string.server_return_no_data);
				return null;
			}
			JSONObject resultObj = new JSONObject(resultStr);
			// A missing result field counts as 0, so only an explicit 1 succeeds.
			int result = resultObj.optInt("result", 0);
			if (result != 1) {
				// The server's errorMsg is preferred, with the no-data string as the fallback.
				errorMessage = resultObj.optString("errorMsg", getStringRes(R.string.server_return_no_data));
				return null;
			}
			JSONObject msg = resultObj.optJSONObject("msg");
			if (msg == null) {
				errorMessage = getStringRes(R.string.notification_msg_no_body);
				return null;
			}
			// getString throws when body is absent, and the catch below reports that as no data.
			String body = msg.getString("body");
			MessageBody messageBody = null;
			// 类型 6 的消息正文需再按 dxid 查询详情
			if (message.getTypeid() == 6) {
				if (TextUtils.isEmpty(body)) {
					errorMessage = getStringRes(R.string.notification_msg_no_body);
					return null;
				}
				JSONObject bodyObj = new JSONObject(body);
				String dxid = bodyObj.optString("dxid");
				if (!TextUtils.isEmpty(dxid)) {
					String epubBookDetailUrlTemplate = "http://mc.api.example/apis/bookrack/epubBookDetail.jspx?dxid=%s";
					String epubBookDetailUrl = String.format(Locale.getDefault(), epubBookDetailUrlTemplate, dxid);
					String detailStr = HttpUtils.fetchString(epubBookDetailUrl);
					if (TextUtils.isEmpty(detailStr)) {
						errorMessage = getStringRes(R.string.server_return_no_data);
						return null;
					}
					JSONObject detailObj = new JSONObject(detailStr);
					int detailResult = detailObj.optInt("result");
					if (detailResult != 1) {
						errorMessage = detailObj.optString("errorMsg", getStringRes(R.string.server_return_no_data));
						return null;
					}
					// optString gives "" when msg is missing, which the blank check below rejects.
					// An object under msg is kept as its JSON text.
					body = detailObj.optString("msg");
				} else {
					errorMessage = getStringRes(R.string.notification_msg_no_body);
					return null;
				}
			}
			
			
			// Bodies of other types reach this check unchanged. The MessageBody takes its
			// category, id and type from the profile, not from the response.
			if (body == null || body.trim().equals("")) {
				errorMessage = getStringRes(R.string.notification_msg_no_body);
				return null;
			} else {
				messageBody = new MessageBody();
				messageBody.setCateId(message.getCataid());
				messageBody.setMsgId(message.getId());
				messageBody.setTypeId(message.getTypeid());
				messageBody.setBody(body);
			}
			
			return messageBody;
		} catch (Exception e) {
			e.printStackTrace();
			// Network errors and JSON errors alike end up as the generic no-data message.
			errorMessage = getStringRes(R.string.server_return_no_data);
			return null;
		}
	}

	/**
	 * The same onPostExecute receives either a MessageBody or a String, so the callback has to
	 * check the type.
	 */
	protected void notifyResult(MessageBody messageBody) {
		if (messageBody != null) {
			callback.onPostExecute(messageBody);
		} else {
			callback.onPostExecute(errorMessage);
		}
	}

	private String getUid() {
		return LoginPrefs.getUid(context) == null ? "" : LoginPrefs.getUid(context);
	}
	
	
	private String getStringRes(int resId) {
		return context.getString(resId);
	}
}
