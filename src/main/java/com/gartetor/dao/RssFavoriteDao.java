/*
 * Keeps an account's favourite articles through RssArticleStore under the owner "favorite:" plus
 * the account. Each getInstance call builds a new store. isFavorite tests whether a row exists.
 */
package com.gartetor.dao;

import android.content.Context;

/**
 * The articles that one account keeps as favourites.
 */
public class RssFavoriteDao extends RssArticleStore {
	private final String account;

	private RssFavoriteDao(Context context, String account) {
		super(context, "favorite:" + account);
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public static RssFavoriteDao getInstance(Context context, String account) {
		return new RssFavoriteDao(context, account);
	}

	/**
	 * The uuid is looked up as the article id within this account's owner.
	 */
	public boolean isFavorite(String uuid) {
		return get(uuid) != null;
	}
}
