/*
 * Downloads one message body on a worker thread for MessageBodyActivity, first filling the
 * MessageBody with the ids of the activity's current message. Every path, failures included, ends
 * by sending what=1 with that body to the activity handler. The body text then holds the content,
 * a server error text, an empty string, or the string resource 2131689971.
 */
package com.gartetor.messagecenter;

import org.json.JSONObject;

import com.gartetor.util.HttpUtils;

class MessageBodyFetcher implements Runnable {

	final MessageBodyActivity activity;
	
	final String url;
	
	MessageBodyFetcher(MessageBodyActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void run() {
		MessageBody body = new MessageBody();
		body.setCateId(activity.message.getCategory().getId());
		body.setMsgId(activity.message.getId());
		body.setTypeId(activity.message.getTypeid());
		try {
			String content = HttpUtils.getContent(url);
			if (content == null || content.trim().equals("")) {
				body.setBody("");
				activity.handler.obtainMessage(1, body).sendToTarget();
				return;
			}
			JSONObject o = new JSONObject(content);
			int result = o.optInt("result", 0);
			if (result != 1) {
				String errorMsg = o.optString("errorMsg", "");
				body.setBody(errorMsg);
				activity.handler.obtainMessage(1, body).sendToTarget();
				return;
			}
			JSONObject msgObj = o.optJSONObject("msg");
			if (msgObj == null) {
				body.setBody("");
				activity.handler.obtainMessage(1, body).sendToTarget();
				return;
			}
			String msgBody = msgObj.optString("body", "");
			body.setBody(msgBody);
			// Only a non-blank body is cached in the local store; empty and error results are
			// shown but not saved.
			if (msgBody != null && !msgBody.trim().equals("")) {
				activity.messageManager.insertBody(body);
			}
			activity.handler.obtainMessage(1, body).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			body.setBody(activity.getString(2131689971));
			activity.handler.obtainMessage(1, body).sendToTarget();
		}
	}
}
