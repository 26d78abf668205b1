package com.gartetor.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types: a mobile number (11 digits starting with 1) and an email
 * address.
 */
public class ValidationUtils {

	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
