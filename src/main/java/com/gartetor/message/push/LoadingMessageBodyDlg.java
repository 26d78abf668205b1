package com.gartetor.message.push;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.gartetor.messagecenter.MessageOpener;
import com.gartetor.messagecenter.MessageProfile;

public class LoadingMessageBodyDlg extends BaseActivity {


	private MessageProfile message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_message_body);
		message = (MessageProfile) getIntent().getSerializableExtra("pushMessage");
		MessageOpener opener = new MessageOpener(this);
		opener.setReadListener(new MessageReadListener(this));
		opener.openMessage(message);
	}

}
