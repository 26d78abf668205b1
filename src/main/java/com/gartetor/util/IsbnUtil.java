package com.gartetor.util;

import java.util.regex.Pattern;

public class IsbnUtil {
	private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

	public static boolean isUrl(String text) {
		return text != null && URL.matcher(text.trim()).matches();
	}

	/**
	 * The ISBN in text (ISBN-10 or ISBN-13, hyphens and spaces left out) when its check digit is
	 * right, else null.
	 */
	public static String parseIsbn(String text) {
		if (text == null) {
			return null;
		}
		String isbn = text.replaceAll("[\\s-]", "").toUpperCase();
		if (isbn.matches("\\d{13}") && (isbn.startsWith("978") || isbn.startsWith("979"))) {
			int sum = 0;
			for (int i = 0; i < 12; i++) {
				sum += (isbn.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
			}
			return (10 - sum % 10) % 10 == isbn.charAt(12) - '0' ? isbn : null;
		}
		if (isbn.matches("\\d{9}[\\dX]")) {
			int sum = 0;
			for (int i = 0; i < 10; i++) {
				char c = isbn.charAt(i);
				sum += (c == 'X' ? 10 : c - '0') * (10 - i);
			}
			return sum % 11 == 0 ? isbn : null;
		}
		return null;
	}
}
