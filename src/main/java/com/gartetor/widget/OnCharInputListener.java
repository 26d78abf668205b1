package com.gartetor.widget;

/**
 * Told the character that the user picked from a letter index.
 */
public interface OnCharInputListener {
	void onCharInput(char ch);
}
