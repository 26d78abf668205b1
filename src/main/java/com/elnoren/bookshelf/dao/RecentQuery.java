package com.elnoren.bookshelf.dao;

/**
 * Orders for the recent books' query.
 */
public class RecentQuery {
	/** Latest read first. */
	public static final String ORDER = "t_recent.updateTime desc";
}
