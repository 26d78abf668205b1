package com.gartetor.scholarship;

import com.gartetor.AppInitializer;
import com.gartetor.school.LoginPrefs;

/**
 * The user of the program as the book and reading services know it.
 */
public class UserManager {
	private static final UserManager instance = new UserManager();

	public static UserManager getInstance() {
		return instance;
	}

	/** The account that logged in ("guest" when none did). */
	public String getUserName() {
		return LoginPrefs.getAccount(AppInitializer.getInstance().getContext());
	}
}
