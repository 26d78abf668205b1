/*
 * Sends a read receipt for one message id as a GET built from the opener's clientId and the
 * logged-in uid; the reply is ignored.
 */
package com.gartetor.messagecenter;

import java.util.Locale;

import com.gartetor.util.HttpUtils;
import com.gartetor.school.LoginPrefs;

class ReadReceiptRunnable implements Runnable {
	
	final MessageOpener opener;
	
	final int messageId;
	
	ReadReceiptRunnable(MessageOpener opener, int messageId) {
		this.opener = opener;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		// A missing uid is sent as an empty receiver.
		String receiver = LoginPrefs.getUid(opener.context) == null ? "" : LoginPrefs.getUid(opener.context);
		HttpUtils.getContent(String.format(Locale.getDefault(),
				"http://mc.messages.example/apis/message/readReceipts.jspx?clientid=%s&receiver=%s&msgids=%s&clientType=android",
				opener.clientId, receiver, messageId + ""));
	}
}
