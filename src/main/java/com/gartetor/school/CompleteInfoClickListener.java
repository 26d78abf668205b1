/*
 * Dialog button handler that checks phone, email and verification code in that order. It shows a
 * toast for the first failure and returns. Only when all three pass does it forward them to the
 * sender and dismiss the dialog.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.elnoren.core.widget.CustomDialog;
import com.gartetor.R;
import com.gartetor.util.ToastUtil;
import com.gartetor.util.ValidationUtils;

class CompleteInfoClickListener implements DialogInterface.OnClickListener {

	final EditText phone;
	final EditText email;
	final EditText checkCode;
	final Context context;
	final ResultCallback sender;
	final CustomDialog builder;
	final CompleteInfoManager manager;

	CompleteInfoClickListener(CompleteInfoManager manager, EditText phone,
			EditText email, EditText checkCode, Context context,
			ResultCallback sender, CustomDialog builder) {
		super();
		this.manager = manager;
		this.phone = phone;
		this.email = email;
		this.checkCode = checkCode;
		this.context = context;
		this.sender = sender;
		this.builder = builder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String mobile = phone.getText().toString();
		String emailAdd = email.getText().toString();
		String code = checkCode.getText().toString();

		// The first failing check wins: an invalid phone with an empty code shows only the phone
		// message.
		if (!ValidationUtils.isPhoneNumber(mobile)) {
			ToastUtil.showToast(context, R.string.phone_illegal);
			return;
		}
		if (!ValidationUtils.isEmail(emailAdd)) {
			ToastUtil.showToast(context, R.string.email_illegal);
			return;
		}
		// The code is checked only for emptiness; its format and length are left to the server.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(context, R.string.please_input_checkcode);
			return;
		}

		// Dismissal is reached only after every check passes. An early return therefore never
		// calls dismiss, leaving the dialog for correction.
		sender.onResult(mobile, emailAdd, code);
		builder.dismiss();
	}

}
