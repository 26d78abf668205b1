/*
 * Click handler for the send-code button: it reads the phone field and shows a toast if the number
 * is invalid. Otherwise it passes the number to the sender callback, which performs the actual
 * request.
 */
package com.gartetor.school;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.gartetor.R;
import com.gartetor.util.ToastUtil;
import com.gartetor.util.ValidationUtils;

class CheckCodeClickListener implements View.OnClickListener {

	final CompleteInfoManager manager;
	final EditText phone;
	final Context context;
	final ResultCallback sender;

	CheckCodeClickListener(CompleteInfoManager manager, EditText phone,
			Context context, ResultCallback sender) {
		super();
		this.manager = manager;
		this.phone = phone;
		this.context = context;
		this.sender = sender;
	}

	@Override
	public void onClick(View v) {
		String mobile = phone.getText().toString();
		if (!ValidationUtils.isPhoneNumber(mobile)) {
			ToastUtil.showToast(context, R.string.phone_illegal);
			return;
		}

		// Reached only with a valid number. The text is passed exactly as typed, without trimming.
		sender.onResult(mobile);
	}

}
