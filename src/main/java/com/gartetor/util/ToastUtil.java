/*
 * Shows short toasts; each variant ends in show(Context, String), and the resource-id forms first
 * look the text up with context.getString. The last three show fixed messages from string
 * resources.
 */
package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

import com.gartetor.R;

public class ToastUtil {

	/**
	 * Toasts are shown from the main thread; PasswordRequester reaches this through its
	 * main-looper handler.
	 */
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void showText(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showTextRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showNoNetwork(Context context) {
		show(context, R.string.toast_no_network);
	}

	public static void showError(Context context) {
		show(context, R.string.toast_error);
	}

	public static void showLoginStatus(Context context) {
		show(context, R.string.toast_not_logged_in);
	}
}
