/*
 * Receives the result of the MessageDetailTask that MessageOpener starts for an uncached body. A
 * MessageBody is dispatched and then cached, a String is shown as an error, and null gives an
 * empty-content toast. The read listener is told in every case.
 */
package com.gartetor.messagecenter;

import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.util.ToastUtil;

class OpenMessageCallback extends CatalogLoadCallback {

	final MessageOpener opener;
	
	OpenMessageCallback(MessageOpener opener) {
		this.opener = opener;
	}
	
	@Override
	public void onPostExecute(Object obj) {
		if (obj != null) {
			if (obj instanceof MessageBody) {
				MessageBody body = (MessageBody) obj;
				opener.dispatchBody(body);
				// insert
				opener.database.insertBody(body);
			} else {
				String errorMsg = (String) obj;
				ToastUtil.showToast(opener.context, errorMsg);
			}
		} else {
			ToastUtil.showToast(opener.context, "消息内容为空");
		}
		if (opener.readListener != null) {
			opener.readListener.onRead(opener.message);
		}
	}
	
}
