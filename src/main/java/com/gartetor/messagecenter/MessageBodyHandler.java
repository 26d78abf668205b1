/*
 * Routes worker results to MessageBodyActivity on the handler's thread. what=1 shows a non-null
 * MessageBody, and what=2 toasts its payload only when that payload is a String.
 */
package com.gartetor.messagecenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MessageBodyHandler extends Handler {

	final MessageBodyActivity activity;
	
	MessageBodyHandler(MessageBodyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				MessageBody body = (MessageBody) msg.obj;
				if (body == null) return;
				activity.showMessageBody(body);
				break;
			}
			case 2: {
				if (msg.obj != null && String.class.isInstance(msg.obj)) {
					String error = (String) msg.obj;
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	}
}
