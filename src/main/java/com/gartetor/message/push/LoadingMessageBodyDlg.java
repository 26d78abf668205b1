/*
 * An activity reached from a push message. It shows a loading layout and hands the MessageProfile
 * from the "pushMessage" extra to a MessageOpener, together with the injected uniqueId and a
 * MessageReadListener bound to this activity.
 */
package com.gartetor.message.push;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.messagecenter.MessageOpener;
import com.gartetor.messagecenter.MessageProfile;
import com.google.inject.Inject;
import com.google.inject.name.Named;

public class LoadingMessageBodyDlg extends BaseActivity {


	private MessageProfile message;
	@Inject
	@Named("uniqueId")
	private String uniqueId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_message_body);
		message = (MessageProfile) getIntent().getSerializableExtra("pushMessage");
		MessageOpener opener = new MessageOpener(this);
		opener.setClientId(uniqueId);
		opener.setReadListener(new MessageReadListener(this));
		opener.openMessage(message);
	}

}
