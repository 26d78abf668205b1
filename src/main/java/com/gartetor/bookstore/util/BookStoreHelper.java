package com.gartetor.bookstore.util;

import android.content.Context;

import com.elnoren.util.AppConfig;

/**
 * The account that downloads from catalogues send (AppConfig.userName and password).
 */
public class BookStoreHelper {

	public static void setAccount(Context context, String userName, String password) {
		AppConfig.userName = userName;
		AppConfig.password = password;
	}
}
