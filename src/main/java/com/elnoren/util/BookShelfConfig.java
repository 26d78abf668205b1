package com.elnoren.util;

/**
 * How the bookshelf is opened: by the intent action shelfAction where a product sets one, else by
 * its own class.
 */
public class BookShelfConfig {
	public static String shelfAction;
}
